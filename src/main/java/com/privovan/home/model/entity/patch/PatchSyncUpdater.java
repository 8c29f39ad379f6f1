/*
 * Contract for one syncable type: build the outgoing copy, then store the returned one.
 */
package com.privovan.home.model.entity.patch;

public interface PatchSyncUpdater<SYNCABLE> {

    /**
     * Resolves to "PatchSyncUpdater"; StepDataUpdater uses it as its log tag.
     */
    public static final String DATA_UPDATER = PatchSyncUpdater.class.getSimpleName();

    public SYNCABLE getSyncableObject(String patchId);

    public void returnMemoryObject(SYNCABLE data, final String patchId, SyncDataMode mode);
}
