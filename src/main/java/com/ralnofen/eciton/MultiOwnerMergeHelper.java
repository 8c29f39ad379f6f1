package com.ralnofen.eciton;

import com.ralnofen.eciton.sync.Syncable;
import com.ralnofen.eciton.sync.SyncablePatch;

/**
 * Remote merge Helper class to return new objects and call the Merge framework
 */
public interface MultiOwnerMergeHelper {

    /**
     * Inflate a Syncable Object for the given owner Id
     *
     * @param syncable    the Syncable Object to inflate
     * @param based_owner should be non null
     */
    void inflate(Syncable syncable, Long based_owner);

    /**
     * Create an empty Syncable Object using the Given Patch
     *
     * @param patch should be non null
     */
    Syncable createEmptySyncable(SyncablePatch patch);

}
