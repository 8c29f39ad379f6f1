/*
 * Converts step data in both directions for patch sync, working through the StepUnitManager and
 * PatchSyncManager singletons. getSyncableObject turns the client's cached unit and progress lists
 * into a StepData, stamps it with the stored client and server versions, server id and owner id,
 * and clears the manager's loaded flag. returnMemoryObject takes a StepData back and saves its
 * version record. It then rebuilds the unit and progress lists from it, and only after that sets
 * loaded again. Blank text from a returned model is stored as empty strings, and a missing like
 * status as NO_ACTION.
 */
package com.privovan.home.model.entity.step;

import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.home.model.entity.patch.PatchSyncMem;
import com.privovan.home.model.entity.patch.PatchSyncUpdater;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;
import com.privovan.home.model.entity.step.mem.StepUnitPublisherMem;
import com.privovan.home.model.entity.step.sync.StepData;
import com.privovan.home.model.entity.step.sync.StepUnit;
import com.privovan.home.model.entity.step.sync.StepUnitProgress;
import com.privovan.home.model.entity.step.sync.StepUnitPublisher;
import com.privovan.home.model.manager.PatchSyncManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.info.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class StepDataUpdater implements PatchSyncUpdater<StepData> {

    @Override
    public StepData getSyncableObject(String stepId) {
        ArrayList<StepUnitMem> stepUnitInfoList = StepUnitManager.getInstance().getClientUnitData();
        // The flag is cleared here and set true only at the end of returnMemoryObject. The manager
        // therefore reads as not loaded from the moment an outgoing copy is taken until a returned
        // copy has been stored, and a null model there leaves it false.
        StepUnitManager.getInstance().setLoaded(false);
        StepData stepData = new StepData();
        // With no client unit list only the id is set, the items keep StepData's default, and the
        // progress list is never read.
        if (stepUnitInfoList == null) {
            stepData.setId(stepId);
        } else {
            // The progress list fetched here must be non-null whenever the unit list is, since
            // buildUnitProgress loops over it for every unit.
            stepData.setItems(buildStepUnits(stepUnitInfoList, StepUnitManager.getInstance().getClientUnitProgressData()));
            stepData.setId(stepId);
        }

        // A record for stepId must exist, because its fields are read straight away; a record
        // never given a server version carries -1.
        final PatchSyncMem patchSynData = PatchSyncManager.getInstance().getPatchSynData(stepId);
        stepData.set_CV(patchSynData.getC_Version());
        stepData.set_SV(patchSynData.getS_Version());
        stepData.set_ID(patchSynData.getServerId());
        stepData.set_Owner(AppContextHolder.getOwnerId());

        Logger.debug(DATA_UPDATER, stepData.toString());
        return stepData;
    }

    /**
     * Copies each cached unit into a StepUnit in list order and attaches its publisher and
     * matching progress. Units and progress are paired by unit id, not by position.
     */
    private List<StepUnit> buildStepUnits(ArrayList<StepUnitMem> stepUnitInfoList, ArrayList<StepUnitProgressMem> clientUnitProgressData) {
        List<StepUnit> stepUnits = new ArrayList<>();
        for (StepUnitMem item : stepUnitInfoList) {
            StepUnit stepUnit = new StepUnit();
            stepUnit.setId(item.getId());
            stepUnit.setEmbeddedFont(item.isEmbeddedFont());
            stepUnit.setMathNeeded(item.isMathNeeded());
            stepUnit.setHl(item.getHl());
            stepUnit.setAdded(item.isAdded());
            stepUnit.setLang(item.getLang());
            stepUnit.setDesc(item.getDesc());
            stepUnit.setCoverImage(item.getCoverImageUrl());
            stepUnit.setIndex(item.getIndex());
            stepUnit.setVideoURL(item.getVideoURL());
            stepUnit.setMy(buildUnitProgress(clientUnitProgressData, item.getId()));
            // item.getPub() must be non-null here, because buildPubData reads its fields directly;
            // getPubInfo on the return path always builds a non-null publisher.
            stepUnit.setPub(buildPubData(item.getPub()));
            stepUnit.setTitleUni(item.getTitleUni());
            stepUnit.setType(item.getType());
            stepUnit.set_ID(item.getS_ID());
            stepUnits.add(stepUnit);
        }
        return stepUnits;
    }

    /**
     * Turns a blank name or image into an empty string, the reverse of getPubInfo but without its
     * null-publisher case.
     */
    private StepUnitPublisher buildPubData(StepUnitPublisherMem pub) {
        StepUnitPublisher publisher = new StepUnitPublisher();
        publisher.setName(CommonUtils.isNullOrBlank(pub.getName()) ? "" : pub.getName());
        publisher.setImg(CommonUtils.isNullOrBlank(pub.getImg()) ? "" : pub.getImg());
        return publisher;
    }

    /**
     * Scans the progress list for the first entry whose unit id equals unitId ignoring case, and
     * returns null when none matches, leaving the unit's my field null. For example, with entries
     * for "U1" and "u2" and unitId "u1", the first entry is copied and the loop stops. An entry
     * with a null unit id would throw.
     */
    private StepUnitProgress buildUnitProgress(ArrayList<StepUnitProgressMem> clientUnitProgressData, final String unitId) {

        StepUnitProgress progress = null;

        for (StepUnitProgressMem mem : clientUnitProgressData) {
            if (!mem.getUnitId().equalsIgnoreCase(unitId)) {
                continue;
            }

            progress = new StepUnitProgress();
            progress.set_ID(mem.getS_ID());
            progress.setAttempts(mem.getAttempts());
            progress.setMaxScore(mem.getMaxScore());
            progress.setPercentile(mem.getPercentile());
            progress.setPercentileTxt(mem.getPercentileTxt());
            progress.setProgress(mem.getProgress());
            progress.setRank(mem.getRank());
            progress.setRankTxt(mem.getRankTxt());
            progress.setScore(mem.getScore());
            progress.setLikeStatus(mem.getLikeStatus());
            progress.setScoreTxt(mem.getScoreTxt());
            break;
        }
        return progress;
    }

    /**
     * A null model returns before touching any state, so the version record, both lists and the
     * loaded flag keep their previous values.
     */
    @Override
    public void returnMemoryObject(StepData stepModel, String stepId, SyncDataMode mode) {
        if (null == stepModel) {
            Logger.debug(DATA_UPDATER, "Time line from Server is Empty , Return");
            return;
        }

        // Building Patch Sync Mem.
        final long c_version = stepModel.get_CV();
        final long s_version = stepModel.get_SV();
        final String s_id = stepModel.get_ID();

        // The version record is keyed by the model's own id, while the unit and progress lists
        // below are stored under the stepId argument.
        PatchSyncMem patchSyncMem = new PatchSyncMem(stepModel.getId());
        patchSyncMem.setC_Version(c_version);
        patchSyncMem.setS_Version(s_version);
        // A blank server id is saved as an empty string.
        patchSyncMem.setServerId(CommonUtils.isNullOrBlank(s_id) ? "" : s_id);

        // The version record is saved before the lists, so if a later step throws, the new
        // versions stay stored without matching unit data.
        PatchSyncManager.getInstance().updatePatchSyncMem(patchSyncMem);

        // Building Step Info.
        StepUnitManager.getInstance().setUnitList(getStepInfoList(stepModel.getItems(), stepId), stepId);

        // Building User Step Info.
        ArrayList<StepUnitProgressMem> stepInfoUserList = new ArrayList<>();
        // getItems must be non-null, since it is walked twice, once in getStepInfoList and again
        // here. Units whose my is null get no progress entry, so the progress list can be shorter
        // than the unit list.
        for (StepUnit unit : stepModel.getItems()) {
            if (unit.getMy() != null) {
                stepInfoUserList.add(buildUnitProgress(unit.getMy(), unit.getId()));
            }
        }

        StepUnitManager.getInstance().setUnitProgressList(stepInfoUserList, stepId);
        // This is set only after both lists have been handed to the manager.
        StepUnitManager.getInstance().setLoaded(true);

        Logger.debug(DATA_UPDATER, stepInfoUserList.toString());
    }

    /**
     * Builds StepUnitMem entries in the model's order, tagging each with stepId and storing blank
     * strings as empty. The stored index comes from unit.getIndex(), not from the loop counter, so
     * units with indexes 3 and 1 keep 3 and 1.
     */
    private ArrayList<StepUnitMem> getStepInfoList(List<StepUnit> stepInfoList, String stepId) {
        ArrayList<StepUnitMem> stepInfoMemList = new ArrayList<>();
        for (int index = 0; index < stepInfoList.size(); index++) {
            StepUnit unit = stepInfoList.get(index);
            StepUnitMem stepInfoMem = new StepUnitMem(unit.getId(), unit.getType());
            stepInfoMem.setStepId(stepId);
            stepInfoMem.setTitleUni(CommonUtils.isNullOrBlank(unit.getTitleUni()) ? "" : unit.getTitleUni());
            stepInfoMem.setEmbeddedFont(unit.isEmbeddedFont());
            stepInfoMem.setMathNeeded(unit.isMathNeeded());
            stepInfoMem.setHl(CommonUtils.isNullOrBlank(unit.getHl()) ? "" : unit.getHl());
            stepInfoMem.setLang(CommonUtils.isNullOrBlank(unit.getLang()) ? "" : unit.getLang());
            stepInfoMem.setPub(getPubInfo(unit.getPub()));
            stepInfoMem.setDesc(CommonUtils.isNullOrBlank(unit.getDesc()) ? "" : unit.getDesc());
            stepInfoMem.setCoverImageUrl(CommonUtils.isNullOrBlank(unit.getCoverImage()) ? "" : unit.getCoverImage());
            stepInfoMem.setAdded(unit.isAdded());
            stepInfoMem.setVideoURL(CommonUtils.isNullOrBlank(unit.getVideoURL()) ? "" : unit.getVideoURL());
            stepInfoMem.setIndex(unit.getIndex());
            stepInfoMem.setS_ID(CommonUtils.isNullOrBlank(unit.get_ID()) ? "" : unit.get_ID());

            stepInfoMemList.add(stepInfoMem);
        }
        Logger.debug(DATA_UPDATER, stepInfoMemList.toString());
        return stepInfoMemList;
    }

    private StepUnitPublisherMem getPubInfo(StepUnitPublisher pub) {
        final StepUnitPublisherMem publisher = new StepUnitPublisherMem();
        // A unit without a publisher (a more-units item) gets a blank one, as a stored row reads back.
        if (pub == null) {
            publisher.setImg("");
            publisher.setName("");
            return publisher;
        }
        publisher.setImg(CommonUtils.isNullOrBlank(pub.getImg()) ? "" : pub.getImg());
        publisher.setName(CommonUtils.isNullOrBlank(pub.getName()) ? "" : pub.getName());

        return publisher;
    }

    /**
     * This overload handles the return direction. Attempts, progress and rank are copied as they
     * are, each text field becomes an empty string when blank, and a null like status becomes
     * LikeStatus.NO_ACTION, so none of those fields is left null.
     */
    private StepUnitProgressMem buildUnitProgress(StepUnitProgress my, String id) {
        final StepUnitProgressMem progress = new StepUnitProgressMem(id);
        progress.setAttempts(my.getAttempts());
        progress.setProgress(my.getProgress());
        progress.setRank(my.getRank());
        progress.setS_ID(CommonUtils.isNullOrBlank(my.get_ID()) ? "" : my.get_ID());
        progress.setMaxScore(CommonUtils.isNullOrBlank(my.getMaxScore()) ? "" : my.getMaxScore());
        progress.setPercentile(CommonUtils.isNullOrBlank(my.getPercentile()) ? "" : my.getPercentile());
        progress.setPercentileTxt(CommonUtils.isNullOrBlank(my.getPercentileTxt()) ? "" : my.getPercentileTxt());
        progress.setRankTxt(CommonUtils.isNullOrBlank(my.getRankTxt()) ? "" : my.getRankTxt());
        progress.setScore(CommonUtils.isNullOrBlank(my.getScore()) ? "" : my.getScore());
        progress.setScoreTxt(CommonUtils.isNullOrBlank(my.getScoreTxt()) ? "" : my.getScoreTxt());
        progress.setLikeStatus(my.getLikeStatus() == null ? LikeStatus.NO_ACTION : my.getLikeStatus());

        return progress;
    }
}
