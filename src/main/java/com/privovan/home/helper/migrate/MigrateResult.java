package com.privovan.home.helper.migrate;

/**
 * State of the local data migration, reported to a {@link MigrationObserver}.
 */
public enum MigrateResult {
    /**
     * Also the starting value, set when the manager registers on the bus.
     */
    SUCCESS,
    IN_PROGRESS,
    FAILURE,
}
