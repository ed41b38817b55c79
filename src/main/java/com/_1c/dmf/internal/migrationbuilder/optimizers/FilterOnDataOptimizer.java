package com._1c.dmf.internal.migrationbuilder.optimizers;

import com._1c.dmf.internal.migrationbuilder.IDbSpaceOptimizer;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbSpace;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbTransfer;
import com._1c.dmf.internal.migrationbuilder.specialsql.DbTableReference;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com.google.common.base.Preconditions;

/**
 * Can discard filter, if no discarded data exists inside source.
 *
 */
public class FilterOnDataOptimizer implements IDbSpaceOptimizer {
    private final ISqlDataSource sqlDataSource;

    public FilterOnDataOptimizer(ISqlDataSource sqlDataSource) {
        Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");
        this.sqlDataSource = sqlDataSource;
    }

    @Override
    public void optimize(IDbSpace dbSpace) {
        // Рассматриваем все перемещения данных
        try (ISqlConnection connection = sqlDataSource.getSqlConnection()) {
            // The same connection is reused for the data check of every transfer.
            for (IDbTransfer dbTransfer : dbSpace.getTransfers()) {

                // Transfers without a row source or without a filter have nothing to drop.
                if (!dbTransfer.hasSqlRowSource() || !dbTransfer.hasFilterSqlExpression()){
                    continue;
                }


                // Если в источнике указана таблица (как источник из метаданных,
                // а не подзапрос, значение из которого)
                if (dbTransfer.getSqlRowSource() instanceof DbTableReference){

                    DbTableReference dbTableReference = (DbTableReference) dbTransfer.getSqlRowSource();
                    SqlExpression filter = dbTransfer.getFilterExpression();

                    // The filter must reference only this table's columns, because the check query
                    // runs against this table alone. If on no row the filter is false or NULL, it
                    // keeps every row, and dropping it changes nothing.
                    if(OneTableColumnsExpressionChecker.columnExpressionsOnlyFrom(dbTableReference, filter) &&
                            DataChecker.isNoDataInSource(dbTableReference,SqlExpressions.isNotTrue(filter),connection )){
                        dbTransfer.deleteFilter();
                    }

                }


            }

        }
    }
}
