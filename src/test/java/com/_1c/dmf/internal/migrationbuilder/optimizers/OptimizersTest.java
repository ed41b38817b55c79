/*
 * Runs each pass on a small space against the seeded example_source rows, and asserts both the
 * expected rewrites and the cases that must stay. The rows are (deleted false, vip true, blocked
 * false, amount 5) and (deleted NULL, vip false, blocked false, amount 7).
 */
package com._1c.dmf.internal.migrationbuilder.optimizers;

import static org.junit.jupiter.api.Assertions.*;

import com._1c.dmf.internal.migrationbuilder.dbspace.*;
import com._1c.dmf.internal.migrationbuilder.optimizers.merging.ColumnTypesOptimizer;
import com._1c.dmf.internal.migrationbuilder.specialsql.*;
import com._1c.dmf.sql.*;
import com._1c.dmf.sql.expressions.*;
import com._1c.dmf.sql.operators.ColumnDefinition;
import com._1c.dmf.sqlframework.JdbcSqlDataSource;

import java.sql.SQLException;
import java.util.*;

import org.junit.jupiter.api.*;

class OptimizersTest {
    /**
     * The tests use a database of their own, kept alive across connections by DB_CLOSE_DELAY=-1,
     * so the rows seeded once in createSource serve every test.
     */
    private static final String URL = "jdbc:h2:mem:optimizers;DB_CLOSE_DELAY=-1";
    private static final JdbcSqlDataSource DATA_SOURCE = new JdbcSqlDataSource(URL, "sa", "");
    private static final DbTableReference SOURCE = new DbTableReference("example_source");
    private static final SqlExpression AMOUNT = column("amount");
    private static final SqlExpression ONE = new ConstantSqlExpression(1);

    @BeforeAll
    static void createSource() throws SQLException {
        OptimizersExample.createSource(URL, "sa", "");
    }

    private static SqlExpression column(String name) {
        return new DbColumnExpression(SOURCE, name);
    }

    private static ColumnDefinition definition(String sqlType, boolean nullable) {
        return new ColumnDefinition(new SqlType(sqlType), nullable, null);
    }

    // A searched CASE from WHEN condition and result pairs, then the ELSE.
    private static SqlExpression fill(SqlExpression... whensAndElse) {
        List<CaseSqlExpression.When> whens = new ArrayList<>();
        // Takes pairs while two elements remain, so callers pass an odd count with the ELSE last.
        // For example, fill(blocked, ONE, AMOUNT) gives one WHEN and ELSE amount.
        for (int i = 0; i + 1 < whensAndElse.length; i += 2) {
            whens.add(new CaseSqlExpression.When(whensAndElse[i], whensAndElse[i + 1]));
        }
        return new CaseSqlExpression(null, whens, whensAndElse[whensAndElse.length - 1]);
    }

    private static DbTransfer transfer(DbSpace dbSpace, SqlExpression filter, SqlExpression... fills) {
        DbTransfer transfer = new DbTransfer(SOURCE, filter);
        for (SqlExpression fill : fills) {
            // Each fill gets a fresh column that is present on neither side. Keys compare by
            // identity, so no fill overwrites another.
            transfer.setColumnExpression(new DbColumn(null, null), fill);
        }
        // A fresh empty table for every transfer keeps each transfer alone under its own table.
        dbSpace.addTransfer(new DbTable(true), transfer);
        return transfer;
    }

    @Test
    void targetTakesSourceTypeOnlyWhereStrategyAcceptsTheDifference() {
        DbColumn accepted = new DbColumn(definition("CHAR", true), definition("VARCHAR", true));
        DbColumn refused = new DbColumn(definition("CHAR", true), definition("INT", true));
        DbSpace dbSpace = new DbSpace();
        // The target-only column is included so the pass meets a column with no source side;
        // nothing is asserted about it.
        dbSpace.addTable(new DbTable(true, accepted, refused, new DbColumn(null, definition("INT", true))));

        new ColumnTypesOptimizer((targetType, sourceType) -> targetType.name().equals("VARCHAR")).optimize(dbSpace);

        // The strategy accepts the VARCHAR target, so accepted takes the source CHAR, while
        // refused keeps INT.
        assertEquals(new SqlType("CHAR"), accepted.onTarget().getColumnDefinition().getSqlType());
        assertEquals(new SqlType("INT"), refused.onTarget().getColumnDefinition().getSqlType());
    }

    @Test
    void constantFillOfNewNotNullColumnBecomesItsDefault() {
        // NOT ? reads no column, so it counts as constant.
        SqlExpression constant = SqlExpressions.not(new ConstantSqlExpression(true));
        DbColumn added = new DbColumn(null, definition("BOOLEAN", false));
        DbColumn nullable = new DbColumn(null, definition("BOOLEAN", true));
        DbColumn inSource = new DbColumn(definition("BOOLEAN", false), definition("BOOLEAN", false));
        DbColumn fromColumn = new DbColumn(null, definition("BOOLEAN", false));
        DbTable table = new DbTable(true, added, nullable, inSource, fromColumn);
        // twiceFilled, listed first with two empty transfers, makes the pass meet a table filled
        // more than once; nothing about it is asserted.
        DbTable twiceFilled = new DbTable(true);
        DbTransfer transfer = new DbTransfer(SOURCE, null);
        List.of(added, nullable, inSource).forEach(column -> transfer.setColumnExpression(column, constant));
        transfer.setColumnExpression(fromColumn, SqlExpressions.not(column("deleted")));
        DbSpace dbSpace = new DbSpace();
        dbSpace.addTable(twiceFilled);
        dbSpace.addTable(table);
        dbSpace.addTransfer(twiceFilled, new DbTransfer(SOURCE, null));
        dbSpace.addTransfer(twiceFilled, new DbTransfer(SOURCE, null));
        dbSpace.addTransfer(table, transfer);

        new NewColumnsOptimizer().optimize(dbSpace);

        assertEquals(constant, added.onTarget().getColumnDefinition().getDefaultExpression());
        // Only added is target-only, NOT NULL and filled by a constant, so only it leaves the
        // transfer. The other three keep their fills in insertion order.
        assertEquals(List.of(nullable, inSource, fromColumn), List.copyOf(transfer.getColumns()));
    }

    @Test
    void filterIsDroppedOnlyWhenNoSourceRowFailsIt() {
        DbSpace dbSpace = new DbSpace();
        // blocked is false on both rows, so NOT blocked AND true holds everywhere and this filter
        // goes. NOT vip is false on the first row, NOT deleted is NULL on the second, and the last
        // filter reads another table, so those three stay.
        DbTransfer keepsAll = transfer(dbSpace, SqlExpressions.and(SqlExpressions.not(column("blocked")), new ConstantSqlExpression(true)));
        DbTransfer dropsOne = transfer(dbSpace, SqlExpressions.not(column("vip")));
        DbTransfer unknownOnOne = transfer(dbSpace, SqlExpressions.not(column("deleted")));
        DbTransfer onOtherTable = transfer(dbSpace, new DbColumnExpression(new DbTableReference("other"), "blocked"));

        new FilterOnDataOptimizer(DATA_SOURCE).optimize(dbSpace);

        assertEquals(List.of(false, true, true, true), List.of(keepsAll, dropsOne, unknownOnOne, onOtherTable).stream().map(DbTransfer::hasFilterSqlExpression).toList());
    }

    @Test
    void caseFillsOfATransferTakeTheirElseColumnOnlyWhenNoRowMeetsAnyWhen() {
        DbSpace dbSpace = new DbSpace();
        // blocked is false on both rows. The nested WHEN needs deleted AND vip, which is false on
        // the first row and NULL AND false, so false, on the second. No WHEN is met, so both fills
        // become AMOUNT.
        DbTransfer unmet = transfer(dbSpace, null, fill(column("blocked"), ONE, AMOUNT),
                fill(column("blocked"), ONE, column("deleted"), fill(column("vip"), ONE, AMOUNT), AMOUNT));
        // The nested CASE's check belongs to its own WHEN: vip OR (deleted AND blocked) meets the first row, so both
        // fills of this transfer stay.
        DbTransfer met = transfer(dbSpace, null, fill(column("blocked"), ONE, AMOUNT),
                fill(column("vip"), ONE, column("deleted"), fill(column("blocked"), ONE, AMOUNT), AMOUNT));

        new ColumnOnDataOptimizer(DATA_SOURCE).optimize(dbSpace);

        unmet.getColumns().forEach(dbColumn -> assertEquals(AMOUNT, unmet.getColumnExpression(dbColumn)));
        // The first fill here matches the unmet case and would turn into AMOUNT on its own. It
        // stays because the other fill of the same transfer is met, so the check covers all fills
        // of a transfer together.
        met.getColumns().forEach(dbColumn -> assertNotEquals(AMOUNT, met.getColumnExpression(dbColumn)));
    }
}
