/*
 * Sets the target SQL type of each column present in both source and target to the source type
 * whenever typeOptimization accepts the difference, so the migration can keep the existing type
 * instead of altering it. Only tables present in the target are visited, and withSqlType keeps the
 * rest of the target definition unchanged.
 */
package com._1c.dmf.internal.migrationbuilder.optimizers.merging;

import com._1c.dmf.internal.migrationbuilder.IDbSpaceOptimizer;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbColumn;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbSpace;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbTable;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.operators.ColumnDefinition;

/**
 * Подменяет типы колонок в целевой миграции на более провильные, основываясь на типах колонок из исходной миграции для
 * попытки минимизировать изменения схемы.
 * 
 * 
 */
public class ColumnTypesOptimizer implements IDbSpaceOptimizer {
  /**
   * Decides which type pairs may be unified; it is asked with the target type first and the source
   * type second.
   */
  private final ITypeOptimization typeOptimization;
  
  public ColumnTypesOptimizer(ITypeOptimization typeOptimization) {
    this.typeOptimization = typeOptimization;
  }
  
  @Override
  public void optimize(IDbSpace dbSpace) {
    for (IDbTable dbTable : dbSpace.getTables()) {
      if (dbTable.presentInTarget()) {
        for (IDbColumn dbColumn : dbTable.getColumns()) {
          if (dbColumn.presentInTarget() && dbColumn.presentInSource()) {
            ColumnDefinition targetDefinition = dbColumn.onTarget().getColumnDefinition();
            SqlType sourceSqlType = dbColumn.onSource().getColumnDefinition().getSqlType();
            if (typeOptimization.isAcceptableTypeDifference(targetDefinition.getSqlType(), sourceSqlType)) {
              // попробуем совпасть с типом на источнике
              dbColumn.onTarget().setColumnDefinition(targetDefinition.withSqlType(sourceSqlType));
            }
          }
        }
      }
    }
  }
}
