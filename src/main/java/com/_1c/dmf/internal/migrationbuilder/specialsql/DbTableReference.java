/*
 * Table name as an expression. It is rendered verbatim into the SQL, adds no parameters, and
 * equals any reference with the same name, which column equality and the one-table check rely on.
 */
package com._1c.dmf.internal.migrationbuilder.specialsql;

import com._1c.dmf.sql.SqlExpression;

import java.util.List;

public final class DbTableReference extends SqlExpression {
    private final String name;

    public DbTableReference(String name) {
        this.name = name;
    }

    @Override
    public String toSql(List<Object> parameters) {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DbTableReference && name.equals(((DbTableReference) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
