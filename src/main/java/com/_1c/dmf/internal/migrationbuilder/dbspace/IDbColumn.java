/*
 * Column view whose presence on each side comes from whether that side is non-null;
 * presentOnlyInTarget marks a column the migration adds.
 */
package com._1c.dmf.internal.migrationbuilder.dbspace;

import javax.annotation.Nullable;

public interface IDbColumn {
    @Nullable
    DbColumnSide onSource();

    @Nullable
    DbColumnSide onTarget();

    default boolean presentInSource() {
        return onSource() != null;
    }

    default boolean presentInTarget() {
        return onTarget() != null;
    }

    default boolean presentOnlyInTarget() {
        return presentInTarget() && !presentInSource();
    }
}
