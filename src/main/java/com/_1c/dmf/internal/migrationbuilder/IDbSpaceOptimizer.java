/*
 * Contract for a pass that rewrites a database space in place, since it returns nothing.
 */
package com._1c.dmf.internal.migrationbuilder;

import com._1c.dmf.internal.migrationbuilder.dbspace.IDbSpace;

public interface IDbSpaceOptimizer {
    void optimize(IDbSpace dbSpace);
}
