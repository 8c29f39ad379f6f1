package com.privovan.home.model.dao;

import com.privovan.home.model.entity.SyncValidMem;

import java.util.ArrayList;

/**
 * An interface for providing sync valid data object
 */
public interface SyncValidDao {

    void saveSyncValid(SyncValidMem syncValid);

    ArrayList<SyncValidMem> loadAllSyncValid();

    /**
     * Removes the entry with this id. clearSyncValid removes all entries.
     */
    void deleteSyncValid(String id);

    void clearSyncValid();
}
