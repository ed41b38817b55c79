/*
 * Asks the database whether any row of the table meets a condition, and returns true when SELECT 1
 * FROM table WHERE condition finds none.
 */
package com._1c.dmf.internal.migrationbuilder.optimizers;

import com._1c.dmf.internal.migrationbuilder.specialsql.DbTableReference;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sqlframework.ISqlConnection;

import java.util.ArrayList;
import java.util.List;

final class DataChecker {
    static boolean isNoDataInSource(DbTableReference table, SqlExpression condition, ISqlConnection connection) {
        List<Object> parameters = new ArrayList<>();
        // The table is rendered before the condition, so parameters are appended in the same order
        // as their ? markers.
        String sql = "SELECT 1 FROM " + table.toSql(parameters) + " WHERE " + condition.toSql(parameters);
        return !connection.hasRows(sql, parameters);
    }
}
