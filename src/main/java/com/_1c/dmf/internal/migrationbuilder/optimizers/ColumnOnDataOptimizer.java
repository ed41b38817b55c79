/*
 * Drops the searched CASE around a transferred column when the source table has no row on which
 * any of its WHEN branches could fire, so the column is copied straight from its ELSE column.
 * optimize opens one connection and walks every transfer that reads a plain table. It uses
 * columnForDataLossExpression to pick qualifying CASE expressions and createCheckExpression to
 * turn each into a condition, then ORs those conditions into one query for DataChecker. Only if
 * that query finds no data does it rewrite all the collected columns together.
 */
package com._1c.dmf.internal.migrationbuilder.optimizers;

import com._1c.dmf.common.Pair;
import com._1c.dmf.internal.migrationbuilder.IDbSpaceOptimizer;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbColumn;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbSpace;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbTransfer;
import com._1c.dmf.internal.migrationbuilder.specialsql.DbColumnExpression;
import com._1c.dmf.internal.migrationbuilder.specialsql.DbTableReference;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.expressions.CaseSqlExpression;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Можно не добавлять колонку, если значения не нужны.
 */
public class ColumnOnDataOptimizer implements IDbSpaceOptimizer {
    private final ISqlDataSource sqlDataSource;

    public ColumnOnDataOptimizer(ISqlDataSource sqlDataSource) {
        this.sqlDataSource = sqlDataSource;
    }

    @Override
    public void optimize(IDbSpace dbSpace) {
        // One connection serves every transfer's data check, and try-with-resources closes it even
        // if a check throws.
        try (ISqlConnection connection = sqlDataSource.getSqlConnection()) {
            //рассматриваем все перемещения данных
            for (IDbTransfer dbTransfer : dbSpace.getTransfers()) {
                //если в источнике используется таблица (как источник из метаданных, а не подзапрос, значение из которого)
                if (dbTransfer.hasSqlRowSource() && dbTransfer.getSqlRowSource() instanceof DbTableReference) {
                    DbTableReference dbTableReference = (DbTableReference) dbTransfer.getSqlRowSource();
                    // Pairs each target column with the ELSE column it would switch to; they are
                    // only recorded here, because after the check a transfer's columns are
                    // rewritten all together or not at all.
                    List<Pair<IDbColumn, DbColumnExpression>> columns = Lists.newArrayList();

                    //проверяем все колонки и собираем выражения из всех подходящих,
                    //которые имеют в качестве альтернативы другую таблицу(чтобы можно было дропнуть данные)
                    SqlExpression preCommonExpression = null;
                    for(IDbColumn dbColumn: dbTransfer.getColumns()){

                        if(dbTransfer.hasSqlExpression(dbColumn)){

                            SqlExpression sqlExpression = dbTransfer.getColumnExpression(dbColumn);

                            //выражения должны быть только по одной таблице
                            if(!OneTableColumnsExpressionChecker.columnExpressionsOnlyFrom(dbTableReference, sqlExpression))
                                continue;

                            DbColumnExpression columnExpression = columnForDataLossExpression(sqlExpression);

                            if(columnExpression != null){
                                // Example: CASE WHEN t.a IS NULL THEN 0 ELSE t.b END gives the
                                // check t.a IS NULL; if no row matches it, the column can be
                                // filled from t.b directly.
                                SqlExpression expression = createCheckExpression(sqlExpression);
                                // ORing across columns keeps this to one query per transfer, but a
                                // single row reaching any column's WHEN branch blocks the rewrite
                                // of every column in the transfer.
                                preCommonExpression = preCommonExpression == null ? expression : SqlExpressions.or(preCommonExpression,expression);

                                columns.add(Pair.pair(dbColumn,columnExpression));
                            }

                        }


                    }
                    //проверяем данные и если их нет, убираем заливку и меняем на запасную таблицу

                    if(preCommonExpression != null && DataChecker.isNoDataInSource(dbTableReference,preCommonExpression,connection )){

                        //устанавливаем подставляющее выражение
                        for(Pair<IDbColumn, DbColumnExpression> pair: columns){

                            // Replaces the whole CASE with its ELSE column, dropping the constant
                            // WHEN results that the check found no row reaching.
                            dbTransfer.setColumnExpression(pair.getFirst(),pair.getSecond());
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns the ELSE column if the expression is a searched CASE whose WHEN results are all
     * constants or nested CASEs that resolve, by these same rules, to an equal ELSE column;
     * otherwise returns null.
     */
    @Nullable
    private DbColumnExpression columnForDataLossExpression(SqlExpression expression) {
        if (!(expression instanceof CaseSqlExpression)) {
            return null;
        }

        CaseSqlExpression caseExpression = (CaseSqlExpression) expression;

        //без случаев
        if (caseExpression.getInputExpression() != null) {
            return null;
        }

        //должно быть значение в виде колоки
        if(!(caseExpression.getElseResultExpression() instanceof  DbColumnExpression)){
            return  null;
        }


        //все результаты должны быть константами или подходящим условным выражением
        for (CaseSqlExpression.When when : caseExpression.getWhens()) {
            if (when.getResultExpression() instanceof CaseSqlExpression) {
                // A nested CASE passes only if its own recursion returns a column equal to this
                // ELSE, so every path that does not end in a constant ends in the same column; a
                // null from the recursion never equals it.
                if(!caseExpression.getElseResultExpression().equals(columnForDataLossExpression(when.getResultExpression()))){
                    return null;
                }
            } else {
                if (!ConstantDetector.isConstant(when.getResultExpression())) {
                    return null;
                }
            }
        }

        return  (DbColumnExpression) caseExpression.getElseResultExpression();
    }


    /**
     * Builds the condition under which a row takes some non-ELSE path: the OR of every WHEN
     * condition, where a WHEN holding a nested CASE contributes its condition ANDed with that
     * CASE's own check. Only expressions already accepted by columnForDataLossExpression reach
     * here, so the cast holds.
     */
    private SqlExpression createCheckExpression(SqlExpression expression) {
        SqlExpression result = null;
        for (CaseSqlExpression.When when : ((CaseSqlExpression) expression).getWhens()) {
            SqlExpression condition = when.getBooleanExpression();

            if (when.getResultExpression() instanceof CaseSqlExpression) {
                // Example: WHEN x = 1 THEN CASE WHEN y = 2 THEN 5 ELSE t.c END gives x = 1 AND y =
                // 2, since a row with x = 1 but another y still falls through to t.c.
                condition = SqlExpressions.and(condition, createCheckExpression(when.getResultExpression()));
            }

            result = result == null ? condition : SqlExpressions.or(result, condition);



        }

        return result;
    }
}
