/*
 * Holds per-item sync progress indexes in a list loaded from the internal SyncProgressDao and
 * saves each update back through it. loadSyncProgress must run before any other call, since the
 * others use the list and DAO it sets. CourseManager records a course's resume index here.
 */
package com.privovan.home.model.manager;

import com.privovan.home.model.dao.SyncProgressDao;
import com.privovan.home.model.entity.SyncProgressInfo;
import com.privovan.home.model.entity.SyncProgressMem;

import java.util.ArrayList;

/**
 * Keeps the sync progress for all sync items.
 */
public class SyncProgressManager implements SyncProgressInfo {
    private SyncProgressDao syncProgressDao;
    private ArrayList<SyncProgressMem> syncProgressList;
    private static volatile SyncProgressManager instance;

    private SyncProgressManager() {
    }

    public static SyncProgressManager getInstance() {
        if (instance == null) {
            synchronized (SyncProgressManager.class) {
                if (instance == null) {
                    instance = new SyncProgressManager();
                }
            }
        }
        return instance;
    }

    public void loadSyncProgress() {
        syncProgressList = new ArrayList<>();
        // The fully qualified name picks the internal DAO class that shares its simple name with
        // the imported interface.
        syncProgressDao = com.privovan.home.model.internal.dao.SyncProgressDao.getInstance();
        syncProgressList = syncProgressDao.loadAllSyncProgress();
    }

    /**
     * Ids are compared without case; an unknown id reads as index 0.
     */
    @Override
    public int getSyncProgressIndex(String id) {
        for (SyncProgressMem mem : syncProgressList) {
            if (id.equalsIgnoreCase(mem.getId())) {
                return mem.getCurrentIndex();
            }
        }
        return 0;
    }

    /**
     * Ids are compared case-sensitively here; a listed match only takes the new index, and the
     * passed record is saved whether or not it was already listed.
     */
    @Override
    public void updateSyncProgressMem(SyncProgressMem syncProgressMem) {
        boolean found = false;
        for (SyncProgressMem mem : syncProgressList) {
            // Find the entry in the data list and update it.
            if (mem.getId().equals(syncProgressMem.getId())) {
                mem.setCurrentIndex(syncProgressMem.getCurrentIndex());
                found = true;
                break;
            }
        }
        //data is not there create and save it
        if (!found) {
            syncProgressList.add(syncProgressMem);
        }

        syncProgressDao.saveSyncProgress(syncProgressMem);
    }

    @Override
    public void deleteAllData() {
        // A null list means loadSyncProgress has not run.
        if (syncProgressList != null) {
            syncProgressList = new ArrayList<>();
            syncProgressDao.clearSyncProgress();
        }
    }

    @Override
    public void deleteSyncProgress(String id) {
        if (syncProgressList != null) {
            // Breaking right after the removal keeps the loop from reading the changed list.
            for (SyncProgressMem mem : syncProgressList) {
                if (id.equals(mem.getId())) {
                    syncProgressList.remove(mem);
                    syncProgressDao.deleteSyncProgress(id);
                    break;
                }
            }
        }
    }
}
