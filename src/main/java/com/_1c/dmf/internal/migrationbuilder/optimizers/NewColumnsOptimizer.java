/*
 * Moves constant fills of new target columns into column defaults. For each target table filled by
 * exactly one transfer, a column qualifies if it exists only in the target, is not nullable, has
 * no default yet, and gets a constant expression from that transfer. That constant becomes the
 * column's default and the column is removed from the transfer, so the schema supplies the value
 * instead of the copy.
 */
package com._1c.dmf.internal.migrationbuilder.optimizers;

import com._1c.dmf.internal.migrationbuilder.IDbSpaceOptimizer;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbColumn;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbSpace;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbTable;
import com._1c.dmf.internal.migrationbuilder.dbspace.IDbTransfer;
import com.google.common.collect.Iterables;

import java.util.Collection;

/**
 * Оптимизирует наполнение новых колонок константами.
 */
public class NewColumnsOptimizer implements IDbSpaceOptimizer {
  /**
   * {@inheritDoc}
   */
  @Override
  public void optimize(IDbSpace dbSpace) {
    for (IDbTable table : dbSpace.getTables()) {
      Collection<IDbTransfer> transfers = dbSpace.getTransfers(table);

      // таблица есть в целевой
      // есть только один способ ее наполнения
      if (!table.presentInTarget() || transfers.size() != 1) {
        // Tables with no transfer or with several are skipped, since the rewrite assumes one
        // transfer supplies every row.
        continue;
      }

      IDbTransfer dbSqlTransfer = Iterables.getOnlyElement(transfers);

      // можно оптимизировать все колонки, которые появились второй миграцией
      for (IDbColumn column : table.getColumns()) {
        if (column.presentOnlyInTarget()
            && !column.onTarget().getColumnDefinition().isNullable()
            && column.onTarget().getColumnDefinition().getDefaultExpression() == null
            && dbSqlTransfer.hasSqlExpression(column)
            && ConstantDetector.isConstant(dbSqlTransfer.getColumnExpression(column))) {
          // The expression is read while building the new definition, before removeColumn drops it
          // from the transfer.
          column.onTarget().setColumnDefinition(
              column.onTarget().getColumnDefinition().withDefault(
                  dbSqlTransfer.getColumnExpression(column)));

          dbSqlTransfer.removeColumn(column);
        }
      }
    }
  }
}
