/*
 * Target table view: whether the table exists in the target, and its columns.
 */
package com._1c.dmf.internal.migrationbuilder.dbspace;

import java.util.Collection;

public interface IDbTable {
    boolean presentInTarget();

    Collection<IDbColumn> getColumns();
}
