/*
 * Predicate over a pair of target and source types; the example and the tests supply it as a
 * lambda.
 */
package com._1c.dmf.internal.migrationbuilder.optimizers.merging;

import com._1c.dmf.sql.SqlType;

public interface ITypeOptimization {
    boolean isAcceptableTypeDifference(SqlType targetType, SqlType sourceType);
}
