package com.privovan.home.model.dao;

import com.privovan.home.model.entity.SyncProgressMem;

import java.util.ArrayList;

/**
 * An interface for providing sync progress data object
 */
public interface SyncProgressDao {

    void saveSyncProgress(SyncProgressMem syncProgress);

    /**
     * SyncProgressManager keeps this list and appends to it, so it must be mutable and non-null.
     */
    ArrayList<SyncProgressMem> loadAllSyncProgress();

    void deleteSyncProgress(String id);

    void clearSyncProgress();
}
