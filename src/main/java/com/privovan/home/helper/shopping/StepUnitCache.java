/*
 * Keeps at most one purchasable unit in memory between its display and a successful payment.
 * addUnit replaces the map's content with a StepUnitMem built from a MoreUnitItem. queueDownload,
 * called from HomeShoppingHelper after a unit payment, looks that entry up by unit id, registers
 * it with StepUnitManager and starts a background download typed by the unit's kind. The singleton
 * uses double-checked locking, but the map itself is not synchronized.
 */
package com.privovan.home.helper.shopping;

import com.privovan.download.DownloadManager2;
import com.privovan.download.model.entities.DownloadableUnitType;
import com.privovan.download.task.FileDownloadTaskType;
import com.privovan.home.model.entity.step.MoreUnitItem;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;
import com.privovan.home.model.entity.step.sync.StepUnitType;
import com.privovan.home.model.manager.StepUnitManager;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.HashMap;

public class StepUnitCache {
    /**
     * volatile makes a fully constructed instance visible to threads that skip the synchronized
     * block in getInstance.
     */
    private static volatile StepUnitCache instance;
    private final String logTag = StepUnitCache.class.getSimpleName();
    private HashMap<String, StepUnitMem> units = new HashMap<>();

    private StepUnitCache() {
    }

    public static StepUnitCache getInstance() {
        if (instance == null) {
            synchronized (StepUnitCache.class) {
                if (instance == null) {
                    instance = new StepUnitCache();
                }
            }

        }
        return instance;
    }

    public void addUnit(MoreUnitItem item, String stepId) {

        if (item == null || stepId == null) {
            Logger.debug(logTag, "item or step Id is null. Nothing to do..");
            return;
        }

        // Clearing first means only the most recently added unit can be queued later; an earlier
        // unit's key then misses in queueDownload.
        units.clear();

        StepUnitMem mem = new StepUnitMem(item.getId(), item.getType());
        mem.setStepId(stepId);
        // Blank descriptive text fields default to an empty string, and a blank language defaults
        // to "en".
        mem.setDesc(CommonUtils.isNullOrBlank(item.getDesc()) ? "" : item.getDesc());
        mem.setEmbeddedFont(item.isEmbeddedFont());
        mem.setMathNeeded(item.isMathNeeded());
        mem.setPub(item.getPub() == null ? null : item.getPub());
        mem.setTitleUni(CommonUtils.isNullOrBlank(item.getTitleUni()) ? "" : item.getTitleUni());
        mem.setHl(CommonUtils.isNullOrBlank(item.getHl()) ? "" : item.getHl());
        mem.setLang(CommonUtils.isNullOrBlank(item.getLang()) ? "en" : item.getLang());
        mem.setAdded(true);
        mem.setS_ID(item.getId());

        StepUnitProgressMem progressMem = new StepUnitProgressMem(item.getId());
        progressMem.setS_ID(item.getId());

        units.put(mem.getId(), mem);
    }

    public void queueDownload(String mapKey, String path) {
        // get unit from memory and put it on download manager with proper downloadable type

        if (units.isEmpty()) {
            Logger.debug(logTag, "There is no units in memory");
            return;
        }

        // The key must equal the item id that addUnit stored, which is the itemId sent in the
        // payment params.
        if (!units.containsKey(mapKey)) {
            Logger.debug(logTag, "There is no item with this key here .");
            return;
        }

        StepUnitMem value = units.get(mapKey);

        StepUnitType type = value.getType();
        DownloadableUnitType downloadableUnitType = null;

        // STUDY maps to a study download, MOCK and PRACTICE both map to a test download, and any
        // other type leaves the download type null.
        switch (type) {
            case STUDY:
                downloadableUnitType = DownloadableUnitType.STUDY;
                break;
            case MOCK:
            case PRACTICE:
                downloadableUnitType = DownloadableUnitType.TEST;
                break;
        }


        // The unit and a fresh progress record are added to StepUnitManager even when its type is
        // unknown; only the download below is skipped in that case.
        StepUnitProgressMem progressMem = new StepUnitProgressMem(mapKey);
        progressMem.setS_ID(mapKey);
        StepUnitManager.getInstance().addNewUnit(value, progressMem);

        if (downloadableUnitType == null) {
            Logger.debug(logTag, "We don't know the downloadable unit type");
            return;
        }

        DownloadManager2.getInstance().startDownload(mapKey, downloadableUnitType, FileDownloadTaskType.BACKGROUND);
    }
}
