package com.privovan.home.model.manager;

import com.privovan.home.model.entity.patch.PatchSyncMem;

import java.util.ArrayList;

/**
 * An interface for receiving patch sync data from data save
 */
public interface PatchSyncListener {

    void onPatchSyncLoaded(ArrayList<PatchSyncMem> patchSyncList);
}
