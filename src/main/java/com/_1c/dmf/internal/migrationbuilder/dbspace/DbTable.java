/*
 * Fixed target table: a flag saying whether it exists in the target, plus an unmodifiable list of
 * its columns.
 */
package com._1c.dmf.internal.migrationbuilder.dbspace;

import java.util.Collection;
import java.util.List;

public final class DbTable implements IDbTable {
    private final boolean presentInTarget;
    private final List<IDbColumn> columns;

    public DbTable(boolean presentInTarget, IDbColumn... columns) {
        this.presentInTarget = presentInTarget;
        // List.of copies the varargs array into an immutable list and throws on a null column.
        this.columns = List.of(columns);
    }

    @Override
    public boolean presentInTarget() {
        return presentInTarget;
    }

    @Override
    public Collection<IDbColumn> getColumns() {
        return columns;
    }
}
