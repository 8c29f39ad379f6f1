/*
 * Keeps one step's units and per-unit progress records in memory, writes each change through to
 * the unit and progress DAOs, and reports the step's completion percentage to CourseManager.
 * switchStep clears state, records the step id and starts an asynchronous load. Units arrive in
 * onUnitDataLoaded, which then requests progress, and onUnitProgressLoaded tells the weakly held
 * StepStateListener the step is ready. Progress edits are upserts matched by unit id.
 */
package com.privovan.home.model.manager;

import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.privovan.epubexam.model.entity.examresult.ScoreInfo;
import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.helper.steps.StepDownloader;
import com.privovan.home.helper.steps.SyncPoller;
import com.privovan.home.model.dao.StepUnitDao;
import com.privovan.home.model.dao.StepUnitProgressDao;
import com.privovan.home.model.entity.SyncProgressMem;
import com.privovan.home.model.entity.SyncType;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.step.UnitInfo;
import com.privovan.home.model.entity.step.UnitProgressInfo;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;
import com.privovan.home.model.entity.step.sync.StepUnitType;
import com.privovan.home.view.callback.StepStateListener;
import com.ralnofen.common.helper.common.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class StepUnitManager implements StepUnitListener, UnitInfo, UnitProgressInfo {

    /**
     * Created lazily by getInstance; volatile so the double-checked creation publishes a fully
     * built object.
     */
    private static volatile StepUnitManager instance;

    private final String tag = StepUnitManager.class.getSimpleName();

    /**
     * Guards only replacing or clearing the two lists; lookups and upserts iterate them without
     * it.
     */
    private final Object lock = new Object();

    /**
     * Units of the current step, put in order by setUnitList's sort; MORE_ITEM entries do not
     * count toward completion.
     */
    private ArrayList<StepUnitMem> units;

    /**
     * One record per unit, matched by unit id; a unit without a record reads as NO_ACTION and not
     * completed.
     */
    private ArrayList<StepUnitProgressMem> unitProgress;

    private StepUnitDao unitRepository;

    private StepUnitProgressDao progressRepository;

    /**
     * Set only by switchStep; setUnitList and setUnitProgressList dereference it, so switchStep
     * must run first.
     */
    private String stepId;

    /**
     * Held weakly so a destroyed view is not kept alive; both the reference and its referent are
     * checked before notifying.
     */
    private WeakReference<StepStateListener> viewListener;

    /**
     * Incremented on each switchStep; a unit load whose captured generation no longer matches came
     * from an older switch and is ignored.
     */
    private volatile int loadGeneration;

    private boolean loaded;

    public boolean getLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean newState) {
        this.loaded = newState;
    }


    private StepUnitManager(){
        units = new ArrayList<>();
        unitProgress = new ArrayList<>();
        unitRepository = com.privovan.home.model.internal.dao.UnitInfoDao.getInstance();
        progressRepository = com.privovan.home.model.internal.dao.StepUnitProgressDaoImpl.getInstance();
    }

    public static StepUnitManager getInstance() {
        if (instance == null) {
            synchronized (StepUnitManager.class) {
                if (instance == null) {
                    instance = new StepUnitManager();
                }
            }
        }
        return instance;
    }


    @Override
    public StepUnitMem getUnitInfo(String unitId) {
        for(StepUnitMem mem : units) {
            if(mem.getId().equals(unitId)) {
                return mem;
            }
        }
        return null;
    }

    @Override
    public ArrayList<StepUnitMem> getClientUnitData() {
        return units;
    }


    @Override
    public void updateStepProgress(String stepId) {
        int progress;
        // Integer percentage of completed records over non-MORE_ITEM units, e.g. 3 of 4 gives 300
        // / 4 = 75; with zero units the division throws and the result is 0.
        try {progress = (getCompletedCount() * 100) / getUnitCount();} catch (ArithmeticException e) { progress = 0; }

        CourseManager.getInstance().updateStepProgress(stepId, progress);
    }


    public int getUnitCount() {
        int unitCount = 0;
        for(StepUnitMem unitMem : units) {
            // MORE_ITEM entries are skipped so they never enlarge the denominator in
            // updateStepProgress.
            if(!unitMem.getType().equals(StepUnitType.MORE_ITEM)) {
                unitCount++;
            }
        }return unitCount;
    }


    public int getCompletedCount() {
        int completedCount = 0;
        for(StepUnitProgressMem progressMem : unitProgress) {
            // Only an exact 100 counts; a unit at 99 is not completed.
            if(progressMem.getProgress() == 100) {
                completedCount++;
            }
        }return completedCount;
    }


    /**
     * Inserts a new unit right after the last unit that is not a more-item
     */
    @Override
    public void addNewUnit(StepUnitMem unitMem, StepUnitProgressMem progressMem) {
     if(units != null) {
         boolean inserted = false;
         // Scans from the end past trailing MORE_ITEM entries and inserts right after the last
         // real unit with its index plus one. For example, [A index 0, B index 1, more-item] puts
         // the new unit at position 2 with index 2, ahead of the more-item.
         for (int i = units.size() - 1; i >= 0; i--) {
             if (units.get(i).getType() == StepUnitType.MORE_ITEM) {
                 continue;
             }
             inserted = true;
             unitMem.setIndex(units.get(i).getIndex() + 1);
             units.add(i + 1, unitMem);
             unitProgress.add(progressMem);
             break;
         }
         // With no non-MORE_ITEM unit, including an empty list, the unit goes to the front and
         // keeps whatever index the caller set.
         if (!inserted) {
             units.add(0, unitMem);
             unitProgress.add(progressMem);
         }

         unitRepository.saveStepUnit(unitMem, stepId);
         progressRepository.saveStepUnitProgress(progressMem, stepId);

         logUnitAnalytics(unitMem);

         // Recomputed after the insert so the new unit raises the denominator.
         updateStepProgress(stepId);
     }else{
         Logger.debug(tag,"Unit list is empty , return");
     }
    }

    private void logUnitAnalytics(StepUnitMem unitMem) {
        HomeAnalyticsHelper.trackUnitPurchased(CourseManager.getInstance().getCourseId(),
                CourseManager.getInstance().getCourseStep(stepId), unitMem);
    }

    @Override
    public void deleteAllUnitInfo() {
        synchronized (lock) {
            units.clear();
        }
        unitRepository.clearStepUnits();

    }


    @Override
    public void deleteAllUnitInfoInStep(String stepId) {
        // Clears the whole in-memory list whatever stepId is; only the DAO delete is limited to
        // that step.
        synchronized (lock) {
            units.clear();
        }unitRepository.deleteStepUnitsInStep(stepId);
    }


    public void setUnitList(ArrayList<StepUnitMem> fullList, String stepId) {
        // Updates for any step other than the current one, compared case-insensitively, are logged
        // and dropped.
        if(this.stepId.equalsIgnoreCase(stepId)) {
            // The caller's list becomes the internal list and is sorted in place by StepUnitMem's
            // natural ordering.
            this.units = fullList;
            Collections.sort(this.units);

            // Marks every unit but the last as having a successor; the last unit's flag is left
            // unchanged.
            for(int i = 0; i<fullList.size()-1;i++) {
                fullList.get(i).setHasNextUnit(true);
            }

            for(StepUnitMem unit : units) {
                unitRepository.saveStepUnit(unit, stepId);
            }
        }else{
            Logger.debug(tag,"The Update is for some other step id . Ignore it");
        }

    }


    @Override
    public StepUnitProgressMem getUnitProgressInfo(String unitId) {
        for(StepUnitProgressMem unitProgressMem : unitProgress) {
            if(unitProgressMem.getUnitId().equals(unitId)) {
                return unitProgressMem;
            }
        }return null;
    }


    @Override
    public ArrayList<StepUnitProgressMem> getClientUnitProgressData() {
        // Returns a copy, unlike getClientUnitData, which hands out the live unit list.
        return new ArrayList<>(unitProgress);
    }


    @Override
    public void updateUnitProgress(String unitId, int progress) {
        boolean isUnitUpdated = false;

        // Used only when no record matches; otherwise it is replaced by the match so the save
        // below writes the updated instance.
        StepUnitProgressMem unitProgressMem = new StepUnitProgressMem(unitId);

        for (StepUnitProgressMem progressMem : unitProgress) {
            if (progressMem.getUnitId().equalsIgnoreCase(unitId)) {
                isUnitUpdated = true;
                progressMem.setProgress(progress);
                unitProgressMem = progressMem;
                break;
            }
        }

        if (!isUnitUpdated) {
            unitProgressMem.setS_ID(unitId);
            unitProgressMem.setProgress(progress);
            unitProgress.add(unitProgressMem);
        }


        // Reaching exactly 100 records a STEP sync checkpoint at this unit's index; the unit
        // lookup uses case-sensitive equals.
        if(progress == 100) {
            logUnitCompleteAnalytics(unitId);
            SyncProgressMem stepSyncProgressMem = new SyncProgressMem(this.stepId);
            StepUnitMem unitMem = getUnitInfo(unitId);
            stepSyncProgressMem.setCurrentIndex(unitMem.getIndex());
            stepSyncProgressMem.setType(SyncType.STEP);
            Logger.debug(tag,"sync-progress : " + stepSyncProgressMem.toString());
            SyncProgressManager.getInstance().updateSyncProgressMem(stepSyncProgressMem);
        }
        // Persist, queue a background sync of the step, then recompute the percentage from the
        // updated in-memory list.
        progressRepository.saveStepUnitProgress(unitProgressMem, stepId);
        StepDownloader.updateStepData(stepId, SyncDataMode.NET_BG , true);
        updateStepProgress(stepId);

        StepUnitMem mem = getInstance().getUnitInfo(unitId);
        if (mem.getType() == StepUnitType.MOCK || mem.getType() == StepUnitType.PRACTICE) {
            HomeAnalyticsHelper.trackUnitClosed(stepId, mem.getId());
        }
    }

    private void logUnitCompleteAnalytics(String unitId) {
        HomeAnalyticsHelper.trackUnitComplete(CourseManager.getInstance().getCourseId(),
                CourseManager.getInstance().getCourseStep(stepId), getInstance().getUnitInfo(unitId));
    }


    @Override
    public void updateUnitLikeStatus(String unitId, LikeStatus status) {

        // Same upsert as updateUnitProgress, but the step percentage is not recomputed since
        // completion is unchanged.
        StepUnitProgressMem unitProgressMem = new StepUnitProgressMem(unitId);

        boolean isUnitUpdated = false;
        for (StepUnitProgressMem progressMem : unitProgress) {
            if (progressMem.getUnitId().equalsIgnoreCase(unitId)) {
                isUnitUpdated = true;
                progressMem.setLikeStatus(status);
                unitProgressMem = progressMem;
                break;
            }
        }

        if (!isUnitUpdated) {
            unitProgressMem.setS_ID(unitId);
            unitProgressMem.setLikeStatus(status);
            unitProgress.add(unitProgressMem);
        }

        progressRepository.saveStepUnitProgress(unitProgressMem, stepId);
        StepDownloader.updateStepData(stepId, SyncDataMode.NET_BG , true);
    }


    @Override
    public LikeStatus getUnitLikeStatus(String unitId) {
        LikeStatus status = LikeStatus.NO_ACTION;
        for(StepUnitProgressMem progressMem : unitProgress) {
            if(progressMem.getUnitId().equalsIgnoreCase(unitId)) {
                status = progressMem.getLikeStatus();
                break;
            }
        }
        return status;
    }

    @Override
    public void updateUnitProgressInfo(String unitId, Percentile percentile, ScoreInfo info) {
        // Upserts exam results: rank and attempts come from the percentile, while percentile,
        // score and max score are stored as strings. It saves locally but queues no step sync.
        StepUnitProgressMem unitProgressMem = new StepUnitProgressMem(unitId);

        boolean isUnitUpdated  = false;
        for (StepUnitProgressMem progressMem : unitProgress) {
            if (!progressMem.getUnitId().equalsIgnoreCase(unitId)) continue;
            isUnitUpdated = true;
            progressMem.setRank(percentile.getRank());
            progressMem.setAttempts(percentile.getTestTakers());
            progressMem.setPercentile(String.valueOf(percentile.getPercentile()));
            progressMem.setScore(String.valueOf(info.getScore()));
            progressMem.setMaxScore(String.valueOf(info.getMaxScore()));

            unitProgressMem = progressMem;
            break;
        }

        if(!isUnitUpdated) {
            unitProgressMem.setS_ID(unitId);
            unitProgressMem.setRank(percentile.getRank());
            unitProgressMem.setAttempts(percentile.getTestTakers());
            unitProgressMem.setPercentile(String.valueOf(percentile.getPercentile()));
            unitProgressMem.setScore(String.valueOf(info.getScore()));
            unitProgressMem.setMaxScore(String.valueOf(info.getMaxScore()));
            unitProgress.add(unitProgressMem);
        }
        progressRepository.saveStepUnitProgress(unitProgressMem, stepId);
    }


   @Override
   public void deleteAllUnitProgress() {
        synchronized (lock) {
            unitProgress.clear();
        }progressRepository.clearStepUnitProgress();
   }

   @Override
   public void deleteAllUnitProgressInStep(String stepId) {
       // As with units, the whole in-memory list is cleared though the DAO delete targets one
       // step.
       synchronized (lock) {
           unitProgress.clear();
       }progressRepository.deleteStepUnitProgressInStep(stepId);
   }


    public void setUnitProgressList(ArrayList<StepUnitProgressMem> fullList, String stepId) {
        // Adopts the caller's list unsorted and saves each record, only when the step id matches.
        if(this.stepId.equalsIgnoreCase(stepId)) {
            this.unitProgress = fullList;

            for(StepUnitProgressMem progressMem : unitProgress) {
                progressRepository.saveStepUnitProgress(progressMem, stepId);
            }
        }else{
            Logger.debug(tag,"The Update is for some other step id . Ignore it");
        }

    }


    public String getLastMoreItemId() {

        // "-1" is returned when no MORE_ITEM exists; searching from the end yields the last one.
        String moreItemId = "-1";

        for(int i = units.size()-1; i >= 0; i--) {
            if(units.get(i).getType().equals(StepUnitType.MORE_ITEM)) {
                moreItemId = units.get(i).getId();
                break;
            }
        }
        return moreItemId;
    }


    @Override
    public void onUnitDataLoaded(ArrayList<StepUnitMem> dbUnits) {

        // An empty result tells the view the step is not ready and skips the progress load.
        if(dbUnits.isEmpty()) {
            Logger.debug(tag,"DB copy is null return");
            if(viewListener != null && viewListener.get() != null) {
                viewListener.get().onStepStateChanged(stepId,false);
            }
            return;
        }

        synchronized (lock) {
            units = dbUnits;
        }

        // Progress loads only after units are in place and reports back through
        // onUnitProgressLoaded on this instance.
        progressRepository.loadStepUnitProgress(stepId, StepUnitManager.this);
    }

    @Override
    public void onUnitProgressLoaded(ArrayList<StepUnitProgressMem> dbUnitProgress) {
        synchronized (lock) {
            this.unitProgress = dbUnitProgress;
        }

        if(viewListener != null && viewListener.get() != null) {
            viewListener.get().onStepStateChanged(stepId, true);
        }
    }

    public void switchStep(String newStepId) {
        // Empties both lists first so nothing from the previous step shows while the new load
        // runs.
        resetState();
        this.stepId = newStepId;
        final int generation = ++loadGeneration;
        // The callback is an anonymous StepUnitManager whose own lists go unused. It forwards
        // units only if no later switchStep bumped the generation, e.g. step a (generation 1) then
        // step b (generation 2) drops a's late result.
        unitRepository.loadStepUnits(this.stepId, new StepUnitManager() {
            @Override
            public void onUnitDataLoaded(ArrayList<StepUnitMem> dbUnits) {
                // Units from an earlier switchStep are dropped.
                if (generation == StepUnitManager.this.loadGeneration) {
                    StepUnitManager.this.onUnitDataLoaded(dbUnits);
                }
            }
        });
    }

    public void resetState() {
        this.loaded = false;
        SyncPoller.getInstance().reset();
        synchronized (lock) {
            // Fresh lists rather than clear(), so a list already handed out by getClientUnitData
            // or adopted from a caller is not emptied.
            this.units = new ArrayList<>();
            this.unitProgress = new ArrayList<>();
        }
    }

    public void setViewListener(StepStateListener viewListener) {
        this.viewListener = new WeakReference<>(viewListener);
    }

    public void clearViewListener() {
        this.viewListener = null;
    }
}
