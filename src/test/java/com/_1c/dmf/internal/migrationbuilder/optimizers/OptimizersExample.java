/*
 * Builds a one-table migration whose transfer reads example_source, then runs the type,
 * new-column, filter and fill passes in that order and prints whether each took effect.
 * createSource seeds the two rows that decide the data-driven passes, and the tests reuse it.
 */
package com._1c.dmf.internal.migrationbuilder.optimizers;

import com._1c.dmf.internal.migrationbuilder.dbspace.*;
import com._1c.dmf.internal.migrationbuilder.optimizers.merging.ColumnTypesOptimizer;
import com._1c.dmf.internal.migrationbuilder.specialsql.*;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.expressions.*;
import com._1c.dmf.sql.operators.ColumnDefinition;
import com._1c.dmf.sqlframework.JdbcSqlDataSource;

import java.sql.*;
import java.util.List;

/**
 * Runs the four optimizers on the database of the JDBC URL, user and password given, or on H2 in memory.
 */
public class OptimizersExample {
    public static void main(String[] args) throws SQLException {
        // For the H2 in-memory default, DB_CLOSE_DELAY=-1 keeps the database alive after
        // createSource closes its connection, so later connections still see the rows.
        String url = args.length > 0 ? args[0] : "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";
        String user = args.length > 1 ? args[1] : "sa";
        String password = args.length > 2 ? args[2] : "";
        createSource(url, user, password);

        DbTableReference source = new DbTableReference("example_source");
        DbColumnExpression blocked = new DbColumnExpression(source, "blocked");
        // amount is INTEGER in the source and BIGINT in the target. status exists only in the
        // target and is NOT NULL, so the migration adds it.
        DbColumn amount = new DbColumn(new ColumnDefinition(new SqlType("INTEGER"), true, null), new ColumnDefinition(new SqlType("BIGINT"), true, null));
        DbColumn status = new DbColumn(null, new ColumnDefinition(new SqlType("VARCHAR(10)"), false, null));
        DbTable table = new DbTable(true, amount, status);
        DbTransfer transfer = new DbTransfer(source, SqlExpressions.not(blocked));
        // The fill is CASE WHEN blocked THEN 0 ELSE amount END. Both seeded rows have blocked
        // false, so no row reaches the WHEN.
        transfer.setColumnExpression(amount, new CaseSqlExpression(null,
                List.of(new CaseSqlExpression.When(blocked, new ConstantSqlExpression(0))), new DbColumnExpression(source, "amount")));
        transfer.setColumnExpression(status, new ConstantSqlExpression("new"));
        DbSpace dbSpace = new DbSpace();
        dbSpace.addTable(table);
        dbSpace.addTransfer(table, transfer);
        JdbcSqlDataSource dataSource = new JdbcSqlDataSource(url, user, password);

        // The strategy accepts any BIGINT target, so amount's target type is expected to print
        // INTEGER, just as the type test expects the CHAR source type to replace VARCHAR.
        new ColumnTypesOptimizer((targetType, sourceType) -> targetType.name().equals("BIGINT")).optimize(dbSpace);
        new NewColumnsOptimizer().optimize(dbSpace);
        // The filter NOT blocked is true on both rows, so no row fails it and the filter is
        // expected to be dropped.
        new FilterOnDataOptimizer(dataSource).optimize(dbSpace);
        new ColumnOnDataOptimizer(dataSource).optimize(dbSpace);
        System.out.println("amount type on target, BIGINT before: " + amount.onTarget().getColumnDefinition().getSqlType().name());
        System.out.println("status has its fill as default and left the transfer: "
                + (status.onTarget().getColumnDefinition().getDefaultExpression() != null && !transfer.hasSqlExpression(status)));
        System.out.println("filter dropped: " + !transfer.hasFilterSqlExpression());
        System.out.println("amount fill replaced by its column: " + (transfer.getColumnExpression(amount) instanceof DbColumnExpression));
    }

    // The rows that OptimizersTest reads too.
    static void createSource(String url, String user, String password) throws SQLException {
        // Drops and recreates the table, so reruns against the same database start from the same
        // two rows.
        try (Connection connection = DriverManager.getConnection(url, user, password)) {
            connection.createStatement().execute("DROP TABLE IF EXISTS example_source");
            connection.createStatement().execute("CREATE TABLE example_source(deleted BOOLEAN, vip BOOLEAN, blocked BOOLEAN, amount INTEGER)");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO example_source VALUES (?, ?, ?, ?), (?, ?, ?, ?)");
            // Two rows in column order: (false, true, false, 5) and (NULL, false, false, 7). The
            // NULL deleted value makes NOT deleted unknown on the second row.
            Object[] values = {false, true, false, 5, null, false, false, 7};
            for (int i = 0; i < values.length; i++) {
                insert.setObject(i + 1, values[i]);
            }
            insert.execute();
        }
    }
}
