/*
 * Keeps the in-memory list of downloadable units behind a lazily created singleton, filled from
 * the SQLite DAO. init creates the empty list and asks the DAO for all stored units, which arrive
 * through onUnitsFetched and are merged without duplicates. addUnit, the merge and clearAll hold
 * the private lock while changing the list. Each delete path removes a unit's folders on disk, its
 * list entry and its database row.
 */
package com.privovan.download;

import com.privovan.download.helper.StoragePaths;
import com.privovan.download.model.dao.DownloadUnitDao;
import com.privovan.download.model.dao.SqliteDownloadDao;
import com.privovan.download.model.entities.DownloadAbleFileInfo;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.DownloadableUnitType;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadUnitStore implements DownloadUnitsListener {

    private static DownloadUnitStore instance;
    private ArrayList<DownloadableUnit> units;
    private final String logTag = DownloadUnitStore.class.getSimpleName();
    private DownloadUnitDao storage;
    private final Object lock = new Object();

    public static synchronized DownloadUnitStore getInstance() {
        if (null == instance) {
            instance = new DownloadUnitStore();
            instance.init();
        }
        return instance;
    }

    private void init() {
        units = new ArrayList<>();
        storage = SqliteDownloadDao.getInstance();
        // load the stored units.
        storage.getAll(this);
    }

    /**
     * Returns the live list itself, not a copy, so callers see later changes and can index into
     * it, as DownloadManager2 does.
     */
    public ArrayList<DownloadableUnit> getUnits() {
        return units;
    }

    /**
     * Appends without a duplicate check and returns the new entry's index, which is size minus one
     * after the add.
     */
    public int addUnit(DownloadableUnit unit) {
        synchronized (lock) {
            units.add(unit);
        }
        return units.size() - 1;
    }

    @Override
    public void onUnitsFetched(ArrayList<DownloadableUnit> units) {
        synchronized (lock) {
            if (null != units && !units.isEmpty()) {
                for (DownloadableUnit unit : units) {
                    if (this.units.contains(unit)) {
                        continue;
                    }
                    this.units.add(unit);
                }
            } else {
                Logger.debug(logTag, "Empty list from the Tasks");
            }
        }
    }

    /**
     * Linear search comparing ids without regard to case; returns null when no unit matches.
     */
    public DownloadableUnit findUnit(String unitId) {
        for (DownloadableUnit unit : units) {
            if (unit.getId().equalsIgnoreCase(unitId)) {
                return unit;
            }
        }
        return null;
    }


    /**
     * Removes the TEST and STUDY folders on internal and external storage, empties the list, then
     * deletes every stored row.
     */
    public void clearAll() {
        synchronized (lock) {
            deleteUnitFiles(DownloadableUnitType.TEST.name());
            deleteUnitFiles(DownloadableUnitType.STUDY.name());
            units.clear();
        }
        storage.deleteAll();
    }

    /**
     * Takes a comma-separated id list, for example "a,b", and handles each id on its own; ids with
     * no matching unit are skipped. The probe uses type UNKNOWN and is matched by the entities'
     * equals.
     */
    public void deleteUnits(String unitIdData) {
        if (CommonUtils.isNullOrBlank(unitIdData)) {
            Logger.debug(logTag, "Nothing to delete ..");
            return;
        }
        Logger.debug(logTag, " unitIdData  : " + unitIdData);
        List<String> data = StringUtils.split(unitIdData, ",");
        for (String unitId : data) {
            DownloadAbleFileInfo info = new DownloadAbleFileInfo(unitId, DownloadableUnitType.UNKNOWN);
            int index = units.indexOf(info);
            if (index != -1) {
                String filePath = units.get(index).getFilePath();
                String licensePath = units.get(index).getLicensePath();

                try {
                    // Deletes the whole folder holding the file, not only the file. Each delete
                    // has its own try, so a failure on the content folder still lets the license
                    // folder be removed.
                    FileUtil.deleteRecursively(new File(filePath).getParentFile());
                } catch (Exception e) {
                    Logger.logException(e);
                }

                try {
                    FileUtil.deleteRecursively(new File(licensePath).getParentFile());
                } catch (Exception e) {
                    Logger.logException(e);
                }
                // The list entry and the row are removed even when a folder delete failed.
                units.remove(index);
                storage.deleteById(unitId);
            }
        }
    }

    private void deleteUnitFiles(String type) {

        try {
            FileUtil.deleteRecursively(StoragePaths.getInternalPath(type));
            FileUtil.deleteRecursively(StoragePaths.getExternalPath(type));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
