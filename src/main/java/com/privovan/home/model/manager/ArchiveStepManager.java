/*
 * Keeps an in-memory list of archived-step records loaded from ArchiveStepDaoImpl and writes each
 * change back through that DAO. loadArchivedSteps must run before the other methods, since they
 * use the list and DAO it sets. Archiving a step that is already listed also deletes its
 * downloaded units through DownloadUnitStore.
 */
package com.privovan.home.model.manager;

import com.privovan.download.DownloadUnitStore;
import com.privovan.home.model.dao.ArchiveStepDao;
import com.privovan.home.model.entity.ArchiveStepMem;
import com.privovan.home.model.internal.dao.ArchiveStepDaoImpl;

import java.util.ArrayList;

public class ArchiveStepManager {
    private ArchiveStepDao archiveDao;
    private ArrayList<ArchiveStepMem> archivedSteps;
    private static volatile ArchiveStepManager instance;

    private ArchiveStepManager() {
    }

    public static ArchiveStepManager getInstance() {
        if (instance == null) {
            synchronized (SyncProgressManager.class) {
                if (instance == null) {
                    instance = new ArchiveStepManager();
                }
            }
        }
        return instance;
    }

    public void loadArchivedSteps() {
        archiveDao = ArchiveStepDaoImpl.getInstance();
        archivedSteps = archiveDao.loadArchivedSteps();
    }

    /**
     * Ids match without case; an id with no record counts as not archived.
     */
    public boolean isArchived(String id) {
        for (ArchiveStepMem mem : archivedSteps) {
            if (mem.getId().equalsIgnoreCase(id)) {
                return mem.getArchived();
            }
        }
        return false;
    }


    /**
     * A listed id has its stored record set to archived and saved, and its unit ids deleted from
     * the download store; an unknown id is added and saved as given, with no unit deletion.
     */
    public void archiveStep(ArchiveStepMem archiveStep) {
        boolean updated = false;
        for (ArchiveStepMem mem : archivedSteps) {
            // Find the entry in the data list and update it.
            if (mem.getId().equalsIgnoreCase(archiveStep.getId())) {
                mem.setArchived(true);
                updated = true;
                archiveDao.saveArchivedStep(mem);
                DownloadUnitStore.getInstance().deleteUnits(mem.getUnitIds());
                break;
            }
        }
        //data is not there create and save it
        if (!updated) {
            archivedSteps.add(archiveStep);
            archiveDao.saveArchivedStep(archiveStep);
        }
    }


    /**
     * Here the id match is case-sensitive, and after the listed record takes the new unit ids, the
     * passed record rather than the listed one is saved.
     */
    public void unarchiveStep(ArchiveStepMem archiveStep) {
        boolean updated = false;
        for (ArchiveStepMem mem : archivedSteps) {
            // Find the entry in the data list and update it.
            if (mem.getId().equals(archiveStep.getId())) {
                mem.setArchived(false);
                mem.setUnitIds(archiveStep.getUnitIds());
                updated = true;
                break;
            }
        }
        //data is not there save it
        if (!updated) {
            archivedSteps.add(archiveStep);
        }
        archiveDao.saveArchivedStep(archiveStep);
    }

    public void clearArchivedSteps() {
        // The list is only non-null after loadArchivedSteps, which also assigns the DAO used
        // below.
        if (archivedSteps != null) {
            archivedSteps = new ArrayList<>();
            archiveDao.clearArchivedSteps();
        }
    }
}
