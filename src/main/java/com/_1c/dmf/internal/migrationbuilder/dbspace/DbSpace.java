/*
 * Holds a migration's target tables and the transfers that fill each table, grouped per table in
 * insertion order. Optimizers read the space through IDbSpace and mutate the tables and transfers
 * it returns.
 */
package com._1c.dmf.internal.migrationbuilder.dbspace;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DbSpace implements IDbSpace {
    private final List<IDbTable> tables = new ArrayList<>();
    /**
     * Keys compare by identity because DbTable has no equals. LinkedListMultimap keeps the global
     * order of puts, so getTransfers() lists transfers in the order they were added across all
     * tables.
     */
    private final ListMultimap<IDbTable, IDbTransfer> transfers = LinkedListMultimap.create();

    public void addTable(IDbTable table) {
        tables.add(table);
    }

    public void addTransfer(IDbTable table, IDbTransfer transfer) {
        transfers.put(table, transfer);
    }

    @Override
    public Collection<IDbTable> getTables() {
        return tables;
    }

    @Override
    public Collection<IDbTransfer> getTransfers() {
        return transfers.values();
    }

    @Override
    public Collection<IDbTransfer> getTransfers(IDbTable table) {
        // Gives an empty collection, never null, for a table that has no transfers.
        return transfers.get(table);
    }
}
