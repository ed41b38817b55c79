/*
 * Base of the SQL expression tree. Walkers descend through getSubExpressions, which subclasses
 * with children override.
 */
package com._1c.dmf.sql;

import java.util.List;

/**
 * Renders as SQL in which each constant stands as a ? parameter, its value added to the list in order.
 */
public abstract class SqlExpression {
    public abstract String toSql(List<Object> parameters);

    public List<SqlExpression> getSubExpressions() {
        return List.of();
    }
}
