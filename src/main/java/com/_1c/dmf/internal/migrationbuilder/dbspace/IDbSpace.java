/*
 * Read view of a migration's tables, of all transfers, and of the transfers into one table.
 */
package com._1c.dmf.internal.migrationbuilder.dbspace;

import java.util.Collection;

public interface IDbSpace {
    Collection<IDbTable> getTables();

    Collection<IDbTransfer> getTransfers();

    Collection<IDbTransfer> getTransfers(IDbTable table);
}
