/*
 * Declares the operations on per-patch PatchSyncMem records: store one, bump a client version,
 * delete one or all, and look one up by id.
 */
package com.privovan.home.model.entity.patch;

public interface PatchSyncInfo {

    public void updatePatchSyncMem(PatchSyncMem patchSyncMem);

    public void incrementC_Version(String patchId);

    public void deletePatchSyncData(String patchId);

    public void deleteAllPatchData();

    public PatchSyncMem getPatchSynData(String patchId);
}
