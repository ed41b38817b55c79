/*
 * Opens a JDBC connection through DriverManager on every getSqlConnection call and wraps it in an
 * ISqlConnection that runs existence queries and closes it. Every SQLException becomes an
 * unchecked IllegalStateException.
 */
package com._1c.dmf.sqlframework;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public final class JdbcSqlDataSource implements ISqlDataSource {
    private final String url;
    private final String user;
    private final String password;

    public JdbcSqlDataSource(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    @Override
    public ISqlConnection getSqlConnection() {
        Connection connection;
        try {
            // Connects eagerly, so a bad URL or login fails here rather than on the first query.
            connection = DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return new ISqlConnection() {
            @Override
            public boolean hasRows(String sql, List<Object> parameters) {
                try (PreparedStatement statement = connection.prepareStatement(sql)) {
                    // Only whether a first row exists matters, so at most one row is fetched.
                    statement.setMaxRows(1);
                    for (int i = 0; i < parameters.size(); i++) {
                        // JDBC numbers parameters from 1; binding in list order matches the order
                        // in which the expressions wrote their ? markers.
                        statement.setObject(i + 1, parameters.get(i));
                    }
                    try (ResultSet resultSet = statement.executeQuery()) {
                        // True exactly when the result has a first row.
                        return resultSet.next();
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void close() {
                try {
                    connection.close();
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
