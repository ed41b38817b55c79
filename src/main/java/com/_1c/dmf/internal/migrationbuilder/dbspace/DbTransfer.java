/*
 * One data movement into a table. It has a fixed row source, an optional filter that can only be
 * deleted, and an ordered map from target columns to the expressions that fill them.
 */
package com._1c.dmf.internal.migrationbuilder.dbspace;

import com._1c.dmf.sql.SqlExpression;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DbTransfer implements IDbTransfer {
    private final SqlExpression sqlRowSource;
    private SqlExpression filterExpression;
    /**
     * LinkedHashMap keeps fill order. Replacing a column's expression keeps its position and
     * removing a column drops it, so getColumns() lists the surviving columns in the order they
     * were first set.
     */
    private final Map<IDbColumn, SqlExpression> columnExpressions = new LinkedHashMap<>();

    public DbTransfer(SqlExpression sqlRowSource, SqlExpression filterExpression) {
        this.sqlRowSource = sqlRowSource;
        this.filterExpression = filterExpression;
    }

    @Override
    public SqlExpression getSqlRowSource() {
        return sqlRowSource;
    }

    @Override
    public Collection<IDbColumn> getColumns() {
        // Returns the live key view, so removing columns while iterating over it throws unless the
        // removal goes through the view's own iterator.
        return columnExpressions.keySet();
    }

    @Override
    public SqlExpression getColumnExpression(IDbColumn column) {
        return columnExpressions.get(column);
    }

    @Override
    public void setColumnExpression(IDbColumn column, SqlExpression expression) {
        columnExpressions.put(column, expression);
    }

    @Override
    public void removeColumn(IDbColumn column) {
        columnExpressions.remove(column);
    }

    @Override
    public SqlExpression getFilterExpression() {
        return filterExpression;
    }

    @Override
    public void deleteFilter() {
        filterExpression = null;
    }
}
