/*
 * Holds the timeline and user steps of one selected course in memory, backed by CourseDaoImpl and
 * CourseStepDao. allocateMemory resets state and asks the timeline DAO to load;
 * onCourseTimeLineUpdated stores the timeline and requests that course's steps, and
 * onUserStepsUpdated stores them and notifies the weakly held view listener. Updates carrying
 * another course id are ignored, and step changes are saved and fed to course status, background
 * sync and sync progress.
 */
package com.privovan.home.model.manager;

import com.privovan.anim.preference.AvatarPreferences;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.helper.util.ListJsonConverter;
import com.privovan.home.helper.util.PatchSyncExecutor;
import com.privovan.home.model.dao.CourseTimeLineDao;
import com.privovan.home.model.dao.CourseUserStepDao;
import com.privovan.home.model.entity.SyncProgressMem;
import com.privovan.home.model.entity.SyncType;
import com.privovan.home.model.entity.course.CourseTimeLineInfo;
import com.privovan.home.model.entity.course.StepInfo;
import com.privovan.home.model.entity.course.mem.CoursePromotionCardMem;
import com.privovan.home.model.entity.course.mem.CourseTimeLineMem;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.internal.dao.CourseDaoImpl;
import com.privovan.home.model.internal.dao.CourseStepDao;
import com.privovan.home.view.callback.StepStateListener;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class CourseManager implements CourseTimeLineListener, CourseTimeLineInfo, StepInfo {
    private static volatile CourseManager instance;
    private ArrayList<CourseUserStepMem> userSteps = new ArrayList<>();

    /**
     * Guards replacing the timeline, the step list and courseId; the getters read these fields
     * without taking it.
     */
    private final Object lock = new Object();
    private String courseId;
    private CourseTimeLineMem courseTimeLine;
    private String tag = CourseManager.class.getSimpleName();
    private boolean allocated;
    private CourseTimeLineDao courseTimeLineDao;
    private CourseUserStepDao courseUserStepDao;

    private CourseManager() {
        courseTimeLineDao = CourseDaoImpl.getInstance();
        courseUserStepDao = CourseStepDao.getInstance();
    }

    public static CourseManager getInstance() {
        if (instance == null) {
            synchronized (CourseManager.class) {
                if (instance == null) {
                    instance = new CourseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requires allocateMemory to have set courseId. A badge differing from the previous timeline
     * is tracked and raises the badge-update preference before the new timeline replaces the old
     * one and is saved.
     */
    public void updateCourseTimeLine(CourseTimeLineMem courseTimeLineMem, String id) {
        if (!courseId.equalsIgnoreCase(id)) {
            Logger.debug(tag, "Update is for some other id , Ignore it");
            return;
        }

        // With no previous timeline there is nothing to compare, so the first timeline never
        // counts as a badge change.
        if ((courseTimeLine != null) && (!courseTimeLine.getBadge().equalsIgnoreCase(courseTimeLineMem.getBadge()))) {
            Logger.debug(tag, "Badge of the course is changed ");
            HomeAnalyticsHelper.trackUserBadgeUpgraded(courseTimeLine.getBadge(), courseTimeLineMem.getBadge());
            PreferenceStore.putPreference(AvatarPreferences.BADGE_UPDATE_SHOW, true);
        }
        synchronized (lock) {
            courseTimeLine = courseTimeLineMem;
        }
        courseTimeLineDao.saveCourseTimeLine(courseTimeLineMem);
    }

    @Override
    public CourseTimeLineMem getCourseTimeLineData() {
        return courseTimeLine;
    }

    @Override
    public void deleteAllCourses() {
        synchronized (lock) {
            courseTimeLine = null;
        }
        courseTimeLineDao.clearCourseTimeLine();
    }

    @Override
    public CoursePromotionCardMem getPromotionalCard(String promoCardId) {
        if (courseTimeLine == null || courseTimeLine.getPromoCards() == null)
            return null;
        for (CoursePromotionCardMem card : courseTimeLine.getPromoCards()) {
            if (promoCardId.equals(card.getId())) {
                return card;
            }
        }
        return null;
    }

    /**
     * Share of steps at exactly 100, truncated by integer division: 2 of 3 complete gives 200 / 3
     * = 66. An empty list returns 0 without dividing.
     */
    @Override
    public int getCourseProgress() {
        int progress = 0;
        if (!userSteps.isEmpty()) {
            int completed = 0;
            for (CourseUserStepMem userStep : userSteps) {
                completed = (userStep.getStepProgress() == 100) ? ++completed : completed;
            }
            progress = (completed * 100 / userSteps.size());
        }
        return progress;
    }

    /**
     * Stored steps for the course are cleared before the new ones are saved one by one, so steps
     * missing from clientStepList do not survive. The list is kept rather than copied and sorted
     * in place by CourseUserStepMem's natural order, so the caller's list is reordered too.
     */
    public void updateUserSteps(ArrayList<CourseUserStepMem> clientStepList, String id) {
        if (!courseId.equalsIgnoreCase(id)) {
            Logger.debug(tag, "The Update is for some other course . Ignore it");
            return;
        }
        courseUserStepDao.clearStepsInCourse(id);
        userSteps = clientStepList;
        Collections.sort(userSteps);
        for (CourseUserStepMem userStep : clientStepList) {
            courseUserStepDao.saveCourseUserStep(userStep, id);
        }
    }

    @Override
    public ArrayList<CourseUserStepMem> getClientStepsData() {
        // A copy keeps callers from changing the manager's list, though the step objects
        // themselves are shared.
        return new ArrayList<>(userSteps);
    }

    @Override
    public CourseUserStepMem getCourseStep(String stepId) {
        for (CourseUserStepMem mem : userSteps) {
            if (mem.getId().equalsIgnoreCase(stepId)) {
                return mem;
            }
        }
        return null;
    }

    @Override
    public int getStepProgress(String stepId) {
        int progress = 0;
        for (CourseUserStepMem mem : userSteps) {

            if (mem.getId().equalsIgnoreCase(stepId)) {
                progress = mem.getStepProgress();
                break;
            }
        }
        return progress;
    }

    /**
     * Marks a badge update pending and stamps the step's access time, then sets and saves the
     * progress, recomputes course progress for UserCourseManager, queues a background step sync
     * and records the index to resume at.
     */
    @Override
    public void updateStepProgress(String stepId, int stepProgress) {
        setBadgeUpdatePending(true);
        updateLastAccessedTime(stepId);
        // Stays 0 when no step matches, so the resume index below is then computed from 0.
        int index = 0;
        for (int i = 0; i < userSteps.size(); i++) {
            CourseUserStepMem mem = userSteps.get(i);
            if (!mem.getId().equalsIgnoreCase(stepId)) {
                continue;
            }
            mem.setStepProgress(stepProgress);
            CourseStepDao.getInstance().saveCourseUserStep(mem, courseId);
            index = mem.getIndex();

            //used for track the step details for analytics
            HomeAnalyticsHelper.trackStepComplete(courseId, mem);
            break;
        }
        //To update course(ie user owned course) progress
        UserCourseManager.getInstance().updateCourseStatus(courseId, getCourseProgress());

        //To sync the course step details in background
        ListJsonConverter.updateCourseSteps(courseId, SyncDataMode.NET_BG, true);

        //update the current index with new index
        SyncProgressMem syncProgressMem = new SyncProgressMem(courseId);
        syncProgressMem.setType(SyncType.COURSE);

        //if step progress is 100 then we should increment the index if already not the last
        if (stepProgress == 100) {
            // At 100 the resume index moves past this step unless it holds the last step's index:
            // with indexes 0 to 4, finishing step 2 stores 3 and finishing step 4 stores 4. An
            // empty list makes get(-1) throw, which stores 0.
            try {
                if (userSteps.get(userSteps.size() - 1).getIndex() == index) {
                    syncProgressMem.setCurrentIndex(index);
                } else {
                    syncProgressMem.setCurrentIndex(index + 1);
                }

            } catch (Exception e) {
                syncProgressMem.setCurrentIndex(0);
            }
        } else {
            syncProgressMem.setCurrentIndex(index);
        }
        SyncProgressManager.getInstance().updateSyncProgressMem(syncProgressMem);
    }

    /**
     * Only the first matching step is unlocked, saved and reported to analytics; an unknown id
     * changes nothing.
     */
    @Override
    public void unlockStep(String stepId) {
        for (CourseUserStepMem mem : userSteps) {
            if (mem.getId().equalsIgnoreCase(stepId)) {
                mem.setUnLocked(true);
                courseUserStepDao.saveCourseUserStep(mem, courseId);
                //used for track the step details for analytics
                HomeAnalyticsHelper.trackStepUnlocked(courseId, mem);
                break;
            }
        }
    }

    @Override
    public boolean isStepUnLocked(String stepId) {
        for (CourseUserStepMem mem : userSteps) {
            if (mem.getId().equalsIgnoreCase(stepId)) {
                return mem.isUnLocked();
            }
        }
        return false;
    }

    @Override
    public ArrayList<String> getStepColorCodes() {
        // Expects a loaded timeline, since courseTimeLine is used without a null check.
        return new ArrayList<>(courseTimeLine.getHexCodes());
    }

    /**
     * The list is emptied in place, so a list handed in through updateUserSteps or
     * onUserStepsUpdated is emptied as well; storage loses every course's steps.
     */
    @Override
    public void deleteAllSteps() {
        synchronized (lock) {
            userSteps.clear();
        }
        courseUserStepDao.clearCourseUserSteps();
    }

    /**
     * To delete the steps for the course
     */
    @Override
    public void deleteAllStepsInCourse(String id) {
        // The whole in-memory list is cleared whatever the id, while storage loses only that
        // course's steps.
        synchronized (lock) {
            userSteps.clear();
        }
        courseUserStepDao.clearStepsInCourse(id);
    }

    @Override
    public void updateLastAccessedTime(String stepId) {
        for (CourseUserStepMem mem : userSteps) {
            if (mem.getId().equalsIgnoreCase(stepId)) {
                mem.setLastAccessedTime(System.currentTimeMillis());
                courseUserStepDao.saveCourseUserStep(mem, courseId);
                break;
            }
        }
    }

    @Override
    public void onUserStepsUpdated(ArrayList<CourseUserStepMem> clientStepList) {
        synchronized (lock) {
            userSteps = clientStepList;
        }
        if (viewListener != null && viewListener.get() != null) {
            viewListener.get().onStepStateChanged(courseId, true);
        }
    }

    @Override
    public void onCourseTimeLineUpdated(CourseTimeLineMem course) {
        // A null timeline from storage ends the load chain: steps are not requested and the view
        // hears false.
        if (course == null) {
            Logger.debug(tag, "DB copy is null return");
            if (viewListener != null && viewListener.get() != null) {
                viewListener.get().onStepStateChanged(courseId, false);
            }
            return;
        }
        synchronized (lock) {
            this.courseTimeLine = course;
        }
        // Steps are requested only once the timeline has arrived; the result comes back through
        // onUserStepsUpdated.
        courseUserStepDao.loadCourseUserSteps(courseId, this);
    }

    /**
     * State, including courseId, is reset before the new id is set, so the id checks and callbacks
     * that follow see the new course.
     */
    public void allocateMemory(String courseId) {
        deallocateMemory();
        Logger.debug(tag, "Allocate Memory : " + courseId);
        this.courseId = courseId;
        courseTimeLineDao.loadCourseTimeLine(courseId, this);
    }

    /**
     * Held weakly so this long-lived singleton does not keep a view alive; each use checks for a
     * cleared reference first.
     */
    public void setViewListener(StepStateListener viewListener) {
        this.viewListener = new WeakReference<>(viewListener);
    }

    public void clearViewListener() {
        viewListener = null;
    }

    private WeakReference<StepStateListener> viewListener;

    /**
     * Also restarts the PatchSyncExecutor and marks the manager unallocated; with courseId at
     * "-1", updates carrying other ids are ignored until allocateMemory sets one.
     */
    private void deallocateMemory() {
        Logger.debug(tag, "De allocate Memory ");
        allocated = false;
        PatchSyncExecutor.getInstance().restart();
        synchronized (lock) {
            courseTimeLine = null;
            userSteps = new ArrayList<>();
            courseId = "-1";
        }
    }

    public boolean isAllocated() {
        return allocated;
    }

    public void setAllocated(boolean allocated) {
        this.allocated = allocated;
    }

    public boolean isBadgeUpdatePending() {
        return badgeUpdatePending;
    }

    public void setBadgeUpdatePending(boolean badgeUpdatePending) {
        this.badgeUpdatePending = badgeUpdatePending;
    }

    private boolean badgeUpdatePending;

    public String getCourseId() {
        return courseId;
    }

    public String getBadge() {
        return courseTimeLine == null ? "" : courseTimeLine.getBadge();
    }
}
