package com.privovan.home.helper.migrate;

/**
 * Receives state changes of the local data migration.
 */
public interface MigrationObserver {
    /**
     * Called on the thread that delivered the login or logout event.
     */
    public void onSuccess();
    public void onFailure();
    public void onInProgress();
}
