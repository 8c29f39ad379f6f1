package com.privovan.home.model.entity.step;

import com.privovan.home.model.entity.SyncValidMem;

/**
 * Interface for Sync Valid Table.
 *
 */
public interface SyncValidInfo {
    /**
     * Query to update the SyncValidMemData in Table. If existed
     * it will update the specific fields based on condition else create a new one
     * @param syncValidMemData MemData having the details of course id, valid date and sync able state.
     */
    void updateSyncValidMemData(SyncValidMem syncValidMemData);

    /**
     * returns the Syncable State for the Specific Course id
     * @param courseId Course id of specific course
     * @return returns the SyncableState
     */
    int getSyncableState(String courseId);

    /**
     * Returns the Syncable Valid date for the Specific Course Id
     * @param courseId Course Id of Specific course
     * @return returns the valid Date
     */
    long getSyncableValidDate(String courseId);

    /**
     * Query to delete all data in SyncValidTable.
     */
    void deleteAllData();

    /**
     * Query to delete Specific SyncValidData for the course id.
     * @param courseId Course id of Specific course
     */
    void deleteSyncValidData(String courseId);
}
