/*
 * Keeps per-patch sync records in a list guarded by one lock and writes changes through
 * PatchSyncDaoImpl. initPatchSync must run first: it starts an empty list and asks the DAO to
 * load, and the stored records arrive in onPatchSyncLoaded. Lookups create a missing record on
 * demand, so getPatchSynData never returns null, and patch ids are compared without case.
 */
package com.privovan.home.model.manager;

import com.privovan.home.model.dao.PatchSyncDao;
import com.privovan.home.model.entity.patch.PatchSyncInfo;
import com.privovan.home.model.entity.patch.PatchSyncMem;
import com.privovan.home.model.internal.dao.PatchSyncDaoImpl;

import java.util.ArrayList;

public class PatchSyncManager implements PatchSyncListener, PatchSyncInfo {
    private static volatile PatchSyncManager instance;
    private PatchSyncDao patchSyncDao;
    private ArrayList<PatchSyncMem> patchSyncList;
    private final Object lock = new Object();

    private PatchSyncManager() {
    }

    public static PatchSyncManager getInstance() {
        if (instance == null) {
            synchronized (PatchSyncManager.class) {
                if (instance == null) {
                    instance = new PatchSyncManager();
                }
            }
        }
        return instance;
    }

    public void initPatchSync() {
        // Starts empty so lookups work before onPatchSyncLoaded adds the stored entries.
        patchSyncList = new ArrayList<>();
        patchSyncDao = PatchSyncDaoImpl.getInstance();
        patchSyncDao.loadPatchSync(this);
    }

    /**
     * A created record is listed but not saved until a later increment or update writes it.
     */
    @Override
    public PatchSyncMem getPatchSynData(String patchId) {
        synchronized (lock) {
            for (PatchSyncMem mem : patchSyncList) {
                if (patchId.equalsIgnoreCase(mem.getPatch_id())) {
                    return mem;
                }
            }

            //if not found just create and return
            PatchSyncMem patchSyncMem = new PatchSyncMem(patchId);
            patchSyncList.add(patchSyncMem);
            return patchSyncMem;
        }
    }

    @Override
    public void incrementC_Version(String patchId) {
        PatchSyncMem patchSyncMem;
        synchronized (lock) {
            // Found or created and listed under the same lock.
            patchSyncMem = getPatchSynData(patchId);
            // Java locks are reentrant, so getPatchSynData takes the same lock again; reading and
            // raising the version inside it keeps two callers from reading the same version.
            patchSyncMem.setC_Version(patchSyncMem.getC_Version() + 1);
        }
        patchSyncDao.savePatchSync(patchSyncMem);
    }

    @Override
    public void updatePatchSyncMem(PatchSyncMem patchSyncMem) {
        // Matching goes through PatchSyncMem.equals, so an equal listed record is replaced by the
        // passed one; a null record is ignored.
        if (patchSyncMem != null) {
            //Remove the old entry and add it back again to make sure it is updated
            synchronized (lock) {
                if (patchSyncList.contains(patchSyncMem)) {
                    patchSyncList.remove(patchSyncMem);
                }
                patchSyncList.add(patchSyncMem);
            }
            patchSyncDao.savePatchSync(patchSyncMem);
        }
    }

    @Override
    public void deleteAllPatchData() {
        // A null list means initPatchSync has not run, so there is nothing to clear.
        if (patchSyncList != null) {
            synchronized (lock) {
                patchSyncList = new ArrayList<>();
            }
            patchSyncDao.clearPatchSync();
        }
    }

    @Override
    public void deletePatchSyncData(String patchId) {
        // Only the first case-insensitive match is removed, and breaking right after the removal
        // keeps the loop from reading the changed list.
        if (patchSyncList != null) {
            synchronized (lock) {
                for (PatchSyncMem mem : patchSyncList) {
                    if (patchId.equalsIgnoreCase(mem.getPatch_id())) {
                        patchSyncList.remove(mem);
                        patchSyncDao.deletePatchSync(mem.getPatch_id());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPatchSyncLoaded(ArrayList<PatchSyncMem> patchSyncList) {
        synchronized (lock) {
            // Entries made or changed since initPatchSync are newer than the stored rows, so they
            // stay, and only stored entries with other ids are added.
            for (PatchSyncMem mem : patchSyncList) {
                if (!this.patchSyncList.contains(mem)) {
                    this.patchSyncList.add(mem);
                }
            }
        }
    }
}
