/*
 * Checks recursively that every column reference in an expression belongs to the given table. An
 * expression with no columns passes, because allMatch over no sub-expressions is true.
 */
package com._1c.dmf.internal.migrationbuilder.optimizers;

import com._1c.dmf.internal.migrationbuilder.specialsql.DbColumnExpression;
import com._1c.dmf.internal.migrationbuilder.specialsql.DbTableReference;
import com._1c.dmf.sql.SqlExpression;

final class OneTableColumnsExpressionChecker {
    static boolean columnExpressionsOnlyFrom(DbTableReference table, SqlExpression expression) {
        if (expression instanceof DbColumnExpression) {
            // For example, other.blocked checked against example_source gives false.
            return table.equals(((DbColumnExpression) expression).getTable());
        }
        return expression.getSubExpressions().stream().allMatch(subExpression -> columnExpressionsOnlyFrom(table, subExpression));
    }
}
