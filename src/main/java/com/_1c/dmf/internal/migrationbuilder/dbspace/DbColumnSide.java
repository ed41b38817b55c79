/*
 * Mutable holder for one side's column definition. ColumnDefinition is immutable, so a column is
 * changed by storing a new definition here, and the change is seen through every reference to the
 * column.
 */
package com._1c.dmf.internal.migrationbuilder.dbspace;

import com._1c.dmf.sql.operators.ColumnDefinition;

public final class DbColumnSide {
    private ColumnDefinition columnDefinition;

    public DbColumnSide(ColumnDefinition columnDefinition) {
        this.columnDefinition = columnDefinition;
    }

    public ColumnDefinition getColumnDefinition() {
        return columnDefinition;
    }

    public void setColumnDefinition(ColumnDefinition columnDefinition) {
        this.columnDefinition = columnDefinition;
    }
}
