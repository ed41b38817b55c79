/*
 * Column reference rendered as table.column with no parameters. It has no children, so walkers
 * stop here. Equality by table and column name lets two separately built references compare equal,
 * as the tests' assertEquals on AMOUNT relies on.
 */
package com._1c.dmf.internal.migrationbuilder.specialsql;

import com._1c.dmf.sql.SqlExpression;

import java.util.List;
import java.util.Objects;

public final class DbColumnExpression extends SqlExpression {
    private final DbTableReference table;
    private final String columnName;

    public DbColumnExpression(DbTableReference table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public DbTableReference getTable() {
        return table;
    }

    @Override
    public String toSql(List<Object> parameters) {
        // The column name goes into the SQL text as is rather than as a ? parameter.
        return table.toSql(parameters) + "." + columnName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DbColumnExpression && table.equals(((DbColumnExpression) other).table)
                && columnName.equals(((DbColumnExpression) other).columnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(table, columnName);
    }
}
