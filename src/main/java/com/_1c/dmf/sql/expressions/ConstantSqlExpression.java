/*
 * Literal bound as a parameter: each toSql call appends the value and yields ?, so render it once
 * per parameter list.
 */
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

import java.util.List;

public final class ConstantSqlExpression extends SqlExpression {
    private final Object value;

    public ConstantSqlExpression(Object value) {
        this.value = value;
    }

    @Override
    public String toSql(List<Object> parameters) {
        parameters.add(value);
        return "?";
    }
}
