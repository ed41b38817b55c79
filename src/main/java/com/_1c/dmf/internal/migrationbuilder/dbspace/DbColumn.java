/*
 * Pairs a column's source and target definitions and wraps each non-null one in its own mutable
 * side; a null definition means the column is absent on that side. Columns compare by identity
 * because equals is not overridden.
 */
package com._1c.dmf.internal.migrationbuilder.dbspace;

import com._1c.dmf.sql.operators.ColumnDefinition;

public final class DbColumn implements IDbColumn {
    private final DbColumnSide onSource;
    private final DbColumnSide onTarget;

    public DbColumn(ColumnDefinition source, ColumnDefinition target) {
        onSource = source == null ? null : new DbColumnSide(source);
        onTarget = target == null ? null : new DbColumnSide(target);
    }

    @Override
    public DbColumnSide onSource() {
        return onSource;
    }

    @Override
    public DbColumnSide onTarget() {
        return onTarget;
    }
}
