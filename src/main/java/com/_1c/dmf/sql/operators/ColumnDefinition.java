/*
 * Immutable column type, nullability and optional default. The with methods return a modified
 * copy, so a change only reaches a column once it is stored back through
 * DbColumnSide.setColumnDefinition.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlType;

import javax.annotation.Nullable;

public record ColumnDefinition(SqlType sqlType, boolean nullable, @Nullable SqlExpression defaultExpression) {
    public SqlType getSqlType() {
        return sqlType;
    }

    public boolean isNullable() {
        return nullable;
    }

    @Nullable
    public SqlExpression getDefaultExpression() {
        return defaultExpression;
    }

    public ColumnDefinition withSqlType(SqlType newSqlType) {
        return new ColumnDefinition(newSqlType, nullable, defaultExpression);
    }

    /**
     * Passing null clears the default.
     */
    public ColumnDefinition withDefault(@Nullable SqlExpression newDefaultExpression) {
        return new ColumnDefinition(sqlType, nullable, newDefaultExpression);
    }
}
