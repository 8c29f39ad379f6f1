package com.privovan.home.model.entity;

/**
 * Sync progress kept per course id; deleteAllData clears it for every course.
 */
public interface SyncProgressInfo {

    //It will return the the Current Index of the Step Item
    int getSyncProgressIndex(String id);

    void updateSyncProgressMem(SyncProgressMem syncProgressMem);

    void deleteSyncProgress(String id);

    void deleteAllData();

}
