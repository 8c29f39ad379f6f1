/*
 * Exposes a single query for a sync task's current PatchSyncTaskState.
 */
package com.privovan.home.model.entity.patch;

public interface PatchSyncStateUpdater {

    public PatchSyncTaskState getState();

}
