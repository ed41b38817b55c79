/*
 * Connection that can test a query for rows; close throws no checked exception.
 */
package com._1c.dmf.sqlframework;

import java.util.List;

public interface ISqlConnection extends AutoCloseable {
    boolean hasRows(String sql, List<Object> parameters);

    @Override
    void close();
}
