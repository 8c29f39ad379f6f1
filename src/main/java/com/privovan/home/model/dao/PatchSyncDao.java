package com.privovan.home.model.dao;

import com.privovan.home.model.entity.patch.PatchSyncMem;
import com.privovan.home.model.manager.PatchSyncListener;

/**
 * An interface for providing patch sync data object
 */
public interface PatchSyncDao {

    /**
     * Entries arrive through onPatchSyncLoaded, which replaces PatchSyncManager's in-memory list.
     */
    void loadPatchSync(PatchSyncListener patchSyncListener);

    void savePatchSync(PatchSyncMem patchSync);

    void deletePatchSync(String patchId);

    void clearPatchSync();
}
