/*
 * Converts a course time line between the memory records held by CourseManager and the
 * CourseTimeLine objects exchanged in patch sync. getSyncableObject reads the stored time line and
 * client steps and builds an outgoing object through buildSyncableObject. It then stamps that
 * object with versions and a server id from PatchSyncManager, a validity date and the owner.
 * returnMemoryObject works the other way, storing the server's versions, the time line converted
 * by getMemoryObject, the validity date and the steps converted by getCourseSteps. The two methods
 * share CourseManager's allocated flag: getSyncableObject clears it, and returnMemoryObject sets
 * it again only after the steps are stored.
 */
package com.privovan.home.model.entity.course;

import com.privovan.home.helper.HomeUtil;
import com.privovan.home.model.entity.SyncType;
import com.privovan.home.model.entity.course.mem.CourseFilterMem;
import com.privovan.home.model.entity.course.mem.CoursePromotionCardMem;
import com.privovan.home.model.entity.course.mem.CourseTimeLineMem;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.entity.course.sync.CourseFilter;
import com.privovan.home.model.entity.course.sync.CoursePromotionCard;
import com.privovan.home.model.entity.course.sync.CourseTimeLine;
import com.privovan.home.model.entity.course.sync.CourseUserStep;
import com.privovan.home.model.entity.patch.PatchSyncMem;
import com.privovan.home.model.entity.patch.PatchSyncUpdater;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.PatchSyncManager;
import com.privovan.home.model.manager.SyncValidManager;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.info.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the PatchSyncUpdater and is responsible for building Course Time Line and returning it
 * to server.
 */
public class CourseStepDataUpdater implements PatchSyncUpdater<CourseTimeLine> {

    /**
     * When no time line is stored, an empty CourseTimeLine is sent, but the expiry, versions,
     * server id and owner are stamped on it in either case.
     */
    @Override
    public CourseTimeLine getSyncableObject(String objectId) {
        CourseTimeLine courseTimeLine;
        CourseTimeLineMem courseTimeLineMem = CourseManager.getInstance().getCourseTimeLineData();
        // The flag is cleared before the steps are read and stays false until returnMemoryObject
        // has written steps back.
        CourseManager.getInstance().setAllocated(false);
        ArrayList<CourseUserStepMem> courseUserStepMems = CourseManager.getInstance().getClientStepsData();
        if (courseTimeLineMem == null) {
            courseTimeLine = new CourseTimeLine();
        } else {
            courseTimeLine = buildSyncableObject(courseTimeLineMem, courseUserStepMems);
        }
        Long expDate = SyncValidManager.getInstance().getSyncableValidDate(objectId);
        // A stored date of 0 means no validity date, so the field is sent as null rather than as
        // 0.
        expDate = (expDate == 0) ? null : expDate;
        courseTimeLine.setExpDate(expDate);
        // The versions and server id come from the patch record keyed by objectId, not from the
        // time line memory.
        PatchSyncMem patchSyncMem = PatchSyncManager.getInstance().getPatchSynData(objectId);
        courseTimeLine.set_CV(patchSyncMem.getC_Version());
        courseTimeLine.set_SV(patchSyncMem.getS_Version());
        courseTimeLine.set_ID(patchSyncMem.getServerId());
        courseTimeLine.set_Owner(AppContextHolder.getOwnerId());
        Logger.debug(DATA_UPDATER, courseTimeLine.toString());
        return courseTimeLine;
    }

    /**
     * The steps are stored in this order: the version record first, then the time line, then the
     * validity date, then the user steps, and finally the allocated flag.
     */
    @Override
    public void returnMemoryObject(CourseTimeLine memoryObject, String courseId, SyncDataMode syncDataMode) {
        // A null input returns before any store is touched, so the allocated flag keeps whatever
        // value getSyncableObject left.
        if (memoryObject == null) {
            Logger.debug(DATA_UPDATER, "Time line from Server is Empty , Return");
            return;
        }
        long cv = memoryObject.get_CV();
        long sv = memoryObject.get_SV();
        String serverId = memoryObject.get_ID();

        // The version record is keyed by the time line's own id, while the time line, validity and
        // steps are stored under the courseId argument.
        PatchSyncMem patchSyncMem = new PatchSyncMem(memoryObject.getId());
        patchSyncMem.setC_Version(cv);
        patchSyncMem.setS_Version(sv);

        // A null or blank server id is saved as an empty string, so the record never holds null
        // here.
        serverId = CommonUtils.isNullOrBlank(serverId) ? "" : serverId;
        patchSyncMem.setServerId(serverId);
        PatchSyncManager.getInstance().updatePatchSyncMem(patchSyncMem);

        CourseTimeLineMem courseTimeLineMem = getMemoryObject(memoryObject);
        CourseManager.getInstance().updateCourseTimeLine(courseTimeLineMem, courseId);
        Logger.debug(DATA_UPDATER, courseTimeLineMem.toString());

        //Update User Steps
        ArrayList<CourseUserStepMem> courseUserStepMems = new ArrayList<>();
        // If the server sent no steps, the list stays empty and is still passed to updateUserSteps
        // below.
        if (memoryObject.getSteps() != null) {
            courseUserStepMems.addAll(getCourseSteps(memoryObject.getSteps()));

        }
        //update Valid Data.
        Long date = memoryObject.getExpDate() == null ? 0 : memoryObject
                .getExpDate();
        // A missing expiry becomes 0. For example, a time line without expDate is recorded with
        // date 0, the same value getSyncableObject treats as no date.
        int isExpired = HomeUtil.syncValidity(date);
        HomeUtil.updateSyncValid(courseId, SyncType.COURSE, date, isExpired);


        // Steps are written after the validity update, and only then is the allocated flag set
        // back to true.
        CourseManager.getInstance().updateUserSteps(courseUserStepMems, courseId);
        CourseManager.getInstance().setAllocated(true);
        Logger.debug(DATA_UPDATER, courseUserStepMems.toString());
    }

    /**
     * This method builds the TimeLine by taking data from Memory.
     */
    public CourseTimeLine buildSyncableObject(CourseTimeLineMem
                                                      courseTimeLineMem, ArrayList<CourseUserStepMem> courseUserStepMems) {

        // Both arguments must be non-null: the time line memory is read directly and isEmpty is
        // called on the step list.
        CourseTimeLine courseTimeLine = new CourseTimeLine(courseTimeLineMem.getId(),
                courseTimeLineMem.getType());
        courseTimeLine.setName(courseTimeLineMem.getName());
        courseTimeLine.setSubTxt(courseTimeLineMem.getSubTxt());
        courseTimeLine.setBadge(courseTimeLineMem.getBadge());
        // Progress is read from UserCourseManager, which getMemoryObject updates, rather than from
        // the memory object.
        courseTimeLine.setProgress(UserCourseManager.getInstance().getCourseStatus(courseTimeLineMem.getId()));
        if (courseTimeLineMem.getFilters() != null) {
            courseTimeLine.setFilters(buildCourseFilters(courseTimeLineMem.getFilters()));
        }
        if (courseTimeLineMem.getHexCodes() != null) {
            courseTimeLine.setHexCodes(courseTimeLineMem.getHexCodes());
        }
        // An empty step list leaves steps unset instead of sending an empty list.
        if (!courseUserStepMems.isEmpty()) {
            courseTimeLine.setSteps(buildCourseSteps(courseUserStepMems));
        }
        if (courseTimeLineMem.getPromoCards() != null) {
            courseTimeLine.setPromoCards(buildPromoCards(courseTimeLineMem.getPromoCards()));
        }

        return courseTimeLine;
    }

    /**
     * This method build CourseFiler List.
     */
    private List<CourseFilter> buildCourseFilters(List<CourseFilterMem> courseFilterMems) {
        List<CourseFilter> courseFilters = new ArrayList<>();
        for (CourseFilterMem courseFilterMem : courseFilterMems) {
            CourseFilter courseFilter = new CourseFilter();
            courseFilter.setName(courseFilterMem.getFilterName());
            courseFilter.setIconUrl(courseFilterMem.getIconUrl());
            courseFilter.setKey(courseFilterMem.getFilterKey());
            // A null or blank filter server id is sent as an empty string.
            String serverId = courseFilterMem.getServer_ID();
            serverId = CommonUtils.isNullOrBlank(serverId) ? "" : serverId;
            courseFilter.set_ID(serverId);
            courseFilters.add(courseFilter);
        }
        return courseFilters;

    }

    /**
     * This method build Course Promotion Card List.
     */
    private List<CoursePromotionCard> buildPromoCards(List<CoursePromotionCardMem> promotionCards) {
        List<CoursePromotionCard> coursePromotionCards = new ArrayList<>();
        for (CoursePromotionCardMem coursePromotionCardMem : promotionCards) {
            CoursePromotionCard coursePromotionCard = new CoursePromotionCard();
            coursePromotionCard.setTitle(coursePromotionCardMem.getTitle());
            coursePromotionCard.setTxt(coursePromotionCardMem.getTxt());
            coursePromotionCard.setType(coursePromotionCardMem.getType());
            coursePromotionCard.setBgImg(coursePromotionCardMem.getBgImg());
            coursePromotionCard.setIndex(coursePromotionCardMem.getIndex());
            coursePromotionCard.setUrl(coursePromotionCardMem.getUrl());
            // The promo card's _ID is taken from its memory id, whereas filters and steps use a
            // separately stored server id.
            coursePromotionCard.set_ID(coursePromotionCardMem.getId());
            coursePromotionCards.add(coursePromotionCard);
        }
        return coursePromotionCards;
    }

    /**
     * This method builds Course Steps List.
     */
    private List<CourseUserStep> buildCourseSteps(List<CourseUserStepMem> courseUserStepMems) {
        List<CourseUserStep> courseUserSteps = new ArrayList<>();
        for (CourseUserStepMem courseUserStepMem : courseUserStepMems) {
            CourseUserStep courseUserStep = new CourseUserStep(courseUserStepMem.getId());
            courseUserStep.setImage(courseUserStepMem.getIconUrl());
            courseUserStep.setName(courseUserStepMem.getName());
            courseUserStep.setIndex(courseUserStepMem.getIndex());
            courseUserStep.setSubTxt(courseUserStepMem.getSubTxt());
            courseUserStep.setTip(courseUserStepMem.getTip());
            courseUserStep.setProgress(courseUserStepMem.getStepProgress());
            courseUserStep.setUsage(courseUserStepMem.getSocialDesc());
            courseUserStep.setLastAccessedTime(courseUserStepMem.getLastAccessedTime());
            courseUserStep.setShareUrl(courseUserStepMem.getShareUrl());
            courseUserStep.setSearchKeys(courseUserStepMem.getSearchKeys());
            courseUserStep.setUnLocked(courseUserStepMem.isUnLocked());
            courseUserStep.setFree(courseUserStepMem.isFree());
            courseUserSteps.add(courseUserStep);
            // The server id is set after the step is added to the list, which is still effective
            // because the list holds the same object.
            String serverId = courseUserStepMem.getServer_ID();
            serverId = CommonUtils.isNullOrBlank(serverId) ? "" : serverId;
            courseUserStep.set_ID(serverId);
        }
        return courseUserSteps;
    }

    /**
     * This method is called to take updated snapshot of Course Time Line.
     */
    public CourseTimeLineMem getMemoryObject(CourseTimeLine courseTimeLine) {
        CourseTimeLineMem courseTimeLineMem = new CourseTimeLineMem(courseTimeLine.getId());
        // The type is copied only when present; otherwise the CourseTimeLineMem constructor's
        // value is kept.
        if (courseTimeLine.getType() != null) {
            courseTimeLineMem.setType(courseTimeLine.getType());
        }
        // Progress is not kept on the memory object. It is written to UserCourseManager as a side
        // effect, and buildSyncableObject reads it back from there.
        if (courseTimeLine.getProgress() != null) {
            UserCourseManager.getInstance().updateCourseStatus(courseTimeLineMem.getId(), courseTimeLine.getProgress());
        }

        // Null or blank text fields are stored as empty strings, here and in the helper
        // conversions below.
        courseTimeLineMem.setName(CommonUtils.isNullOrBlank(courseTimeLine.getName()) ? "" : courseTimeLine.getName());
        courseTimeLineMem.setSubTxt(CommonUtils.isNullOrBlank(courseTimeLine.getSubTxt()) ? "" : courseTimeLine.getSubTxt());
        courseTimeLineMem.setBadge(CommonUtils.isNullOrBlank(courseTimeLine.getBadge()) ? "" : courseTimeLine.getBadge());
        // Steps are not converted here; returnMemoryObject calls getCourseSteps separately and
        // stores them through CourseManager.
        if (courseTimeLine.getFilters() != null) {
            courseTimeLineMem.setFilters(getCourseFilters(courseTimeLine.getFilters()));
        }
        if (courseTimeLine.getHexCodes() != null) {
            courseTimeLineMem.setHexCodes(courseTimeLine.getHexCodes());
        }
        if (courseTimeLine.getPromoCards() != null) {
            courseTimeLineMem.setPromoCards(getPromoCardList(courseTimeLine.getPromoCards()));
        }
        return courseTimeLineMem;

    }

    /**
     * This method builds Promotion list of Course.
     */
    private List<CoursePromotionCardMem> getPromoCardList(List<CoursePromotionCard> coursePromotionCards) {
        List<CoursePromotionCardMem> promotionCardMems = new ArrayList<>();
        for (CoursePromotionCard coursePromotionCard : coursePromotionCards) {
            CoursePromotionCardMem coursePromotionCardMem = new CoursePromotionCardMem();
            // The card's _ID becomes the memory id, the reverse of the mapping in buildPromoCards.
            coursePromotionCardMem.setId(coursePromotionCard.get_ID());
            coursePromotionCardMem.setIndex(coursePromotionCard.getIndex());
            coursePromotionCardMem.setUrl(CommonUtils.isNullOrBlank(coursePromotionCard.getUrl()) ? "" : coursePromotionCard.getUrl());
            coursePromotionCardMem.setBgImg(CommonUtils.isNullOrBlank(coursePromotionCard.getBgImg()) ? "" : coursePromotionCard.getBgImg());
            coursePromotionCardMem.setTitle(CommonUtils.isNullOrBlank(coursePromotionCard.getTitle()) ? "" : coursePromotionCard.getTitle());
            coursePromotionCardMem.setTxt(CommonUtils.isNullOrBlank(coursePromotionCard.getTxt()) ? "" : coursePromotionCard.getTxt());
            coursePromotionCardMem.setType(coursePromotionCard.getType());
            promotionCardMems.add(coursePromotionCardMem);
        }
        return promotionCardMems;
    }

    /**
     * This method returns the course Filters list.
     */
    private List<CourseFilterMem> getCourseFilters(List<CourseFilter> courseFilters) {
        List<CourseFilterMem> courseFilterMems = new ArrayList<>();
        for (CourseFilter courseFilter : courseFilters) {
            CourseFilterMem courseFilterMem = new CourseFilterMem();
            courseFilterMem.setFilterName(CommonUtils.isNullOrBlank(courseFilter.getName()) ? "" : courseFilter.getName());
            courseFilterMem.setIconUrl(CommonUtils.isNullOrBlank(courseFilter.getIconUrl()) ? "" : courseFilter.getIconUrl());
            courseFilterMem.setFilterKey(CommonUtils.isNullOrBlank(courseFilter.getKey()) ? "" : courseFilter.getKey());
            String serverId = courseFilter.get_ID();
            serverId = CommonUtils.isNullOrBlank(serverId) ? "" : serverId;
            // A null or blank filter server id is stored as an empty string.
            courseFilterMem.setServer_ID(serverId);
            courseFilterMems.add(courseFilterMem);
        }
        return courseFilterMems;
    }

    /**
     * This method builds the memory list of Course Steps.
     */
    private List<CourseUserStepMem> getCourseSteps(List<CourseUserStep> courseUserSteps) {
        List<CourseUserStepMem> courseUserStepMems = new ArrayList<>();
        for (CourseUserStep courseUserStep : courseUserSteps) {
            // Every incoming step is stored with CourseStepType.STEP.
            CourseUserStepMem courseUserStepMem = new CourseUserStepMem(
                    courseUserStep.getId(),
                    CourseStepType.STEP
            );
            courseUserStepMem.setIconUrl(CommonUtils.isNullOrBlank(courseUserStep.getImage()) ? "" : courseUserStep.getImage());
            courseUserStepMem.setName(CommonUtils.isNullOrBlank(courseUserStep.getName()) ? "" : courseUserStep.getName());
            courseUserStepMem.setIndex(courseUserStep.getIndex());
            courseUserStepMem.setSubTxt(CommonUtils.isNullOrBlank(courseUserStep.getSubTxt()) ? "" : courseUserStep.getSubTxt());
            courseUserStepMem.setTip(CommonUtils.isNullOrBlank(courseUserStep.getTip()) ? "" : courseUserStep.getTip());
            courseUserStepMem.setLastAccessedTime(courseUserStep.getLastAccessedTime());
            courseUserStepMem.setShareUrl(CommonUtils.isNullOrBlank(courseUserStep.getShareUrl()) ? "" : courseUserStep.getShareUrl());
            // A null progress leaves the memory step's own default in place.
            if (courseUserStep.getProgress() != null) {
                courseUserStepMem.setStepProgress(courseUserStep.getProgress());
            }

            courseUserStepMem.setSocialDesc(CommonUtils.isNullOrBlank(courseUserStep.getUsage()) ? "" : courseUserStep.getUsage());
            // When CommonUtils.isEmpty reports the keys empty, a fresh empty list is stored
            // instead.
            courseUserStepMem.setSearchKeys(CommonUtils.isEmpty(courseUserStep.getSearchKeys()) ? new ArrayList<String>()
                    : courseUserStep.getSearchKeys());
            courseUserStepMem.setUnLocked(courseUserStep.isUnLocked());
            courseUserStepMem.setFree(courseUserStep.isFree());
            String serverId = courseUserStep.get_ID();
            serverId = CommonUtils.isNullOrBlank(serverId) ? "" : serverId;
            // A null or blank step server id is stored as an empty string, matching
            // buildCourseSteps on the way out.
            courseUserStepMem.setServer_ID(serverId);
            courseUserStepMems.add(courseUserStepMem);
        }
        return courseUserStepMems;
    }
}
