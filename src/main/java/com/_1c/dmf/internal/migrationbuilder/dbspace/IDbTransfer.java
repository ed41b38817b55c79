/*
 * Mutable view of one transfer: its row source, its per-column fill expressions and its filter,
 * each of which may be absent.
 */
package com._1c.dmf.internal.migrationbuilder.dbspace;

import com._1c.dmf.sql.SqlExpression;

import java.util.Collection;

import javax.annotation.Nullable;

public interface IDbTransfer {
    @Nullable
    SqlExpression getSqlRowSource();

    Collection<IDbColumn> getColumns();

    @Nullable
    SqlExpression getColumnExpression(IDbColumn column);

    void setColumnExpression(IDbColumn column, SqlExpression expression);

    void removeColumn(IDbColumn column);

    @Nullable
    SqlExpression getFilterExpression();

    void deleteFilter();

    /**
     * Each has-check only tests the matching getter for null, so a column whose fill was never set
     * looks the same as one with no fill.
     */
    default boolean hasSqlRowSource() {
        return getSqlRowSource() != null;
    }

    default boolean hasSqlExpression(IDbColumn column) {
        return getColumnExpression(column) != null;
    }

    default boolean hasFilterSqlExpression() {
        return getFilterExpression() != null;
    }
}
