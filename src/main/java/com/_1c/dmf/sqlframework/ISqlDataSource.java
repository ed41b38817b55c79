/*
 * Factory for ISqlConnection objects, each of which is AutoCloseable.
 */
package com._1c.dmf.sqlframework;

public interface ISqlDataSource {
    ISqlConnection getSqlConnection();
}
