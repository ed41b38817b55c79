/*
 * Decides recursively whether an expression reads no column. It is false at any DbColumnExpression
 * and true for any other leaf, so for example NOT ? counts as constant.
 */
package com._1c.dmf.internal.migrationbuilder.optimizers;

import com._1c.dmf.internal.migrationbuilder.specialsql.DbColumnExpression;
import com._1c.dmf.sql.SqlExpression;

final class ConstantDetector {
    static boolean isConstant(SqlExpression expression) {
        return !(expression instanceof DbColumnExpression)
                && expression.getSubExpressions().stream().allMatch(ConstantDetector::isConstant);
    }
}
