package com.privovan.home.presenter;

import com.privovan.home.model.entity.SyncType;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.entity.patch.SyncDataEvent;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.patch.SyncDataType;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.PatchSyncManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.privovan.home.model.manager.SyncProgressManager;
import com.privovan.home.model.manager.SyncValidManager;
import com.privovan.home.helper.HomeUtil;
import com.privovan.home.helper.util.ListJsonConverter;
import com.privovan.home.view.callback.StepStateListener;
import com.privovan.home.view.callback2.LoadingListener;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.squareup.otto.Subscribe;

/**
 * Drives the loading state of a course screen while its steps sync. start registers on the local
 * bus and as CourseManager's view listener, then allocates memory for the course. Database
 * callbacks in onStepStateChanged start step updates through ListJsonConverter, and SyncDataEvents
 * for this course refresh the view. stop undoes both registrations, so it must pair with start. A
 * counter of sync attempts wipes the course's in-memory data on the third attempt, unless a
 * refresh that found steps has reset it in between.
 */
public class CourseSyncPresenter extends BasePresenter implements StepStateListener {

    private final String courseId;
    private final String logTag = CourseSyncPresenter.class.getSimpleName();
    private final LoadingListener view;
    /**
     * Counts onSyncAttempt calls. It is reset to 0 when a refresh finds steps and when it reaches
     * 3.
     */
    private int syncCount;

    public CourseSyncPresenter(String courseId, LoadingListener view) {
        this.courseId = courseId;
        this.view = view;
    }

    /**
     * Registration comes before allocateMemory, so any update the allocation triggers finds this
     * presenter already listening.
     */
    public void start() {
        BusProvider.getLocalBus().register(this);
        view.setLoading(true);
        CourseManager.getInstance().setViewListener(this);
        CourseManager.getInstance().allocateMemory(courseId);
    }

    /**
     * Must follow a matching start, because Otto's unregister throws IllegalArgumentException for
     * an object that is not registered.
     */
    public void stop() {
        CourseManager.getInstance().clearViewListener();
        BusProvider.getLocalBus().unregister(this);
        view.setLoading(false);
    }


    /**
     * With no client steps, a NO_CONTENT_ERROR status goes to the view and the counter is left as
     * it is. Otherwise the counter resets and emptyState decides whether retry is visible.
     */
    private void refreshView(boolean emptyState) {
        view.setLoading(false);
        if (CourseManager.getInstance().getClientStepsData().isEmpty()) {
            Status status = new Status();
            status.setCodeType(StatusError.NO_CONTENT_ERROR);
            view.onStatusError(status);
        } else {
            syncCount = 0;
            view.setRetryVisible(emptyState);
        }
    }

    @Subscribe
    public void onMemoryUpdateFromServer(SyncDataEvent syncData) {
        // Only COURSE events whose patch id matches this course, ignoring case, are handled. Step
        // events and events for other courses fall to the else branch.
        if (syncData.getType() == SyncDataType.COURSE && syncData.getPatchId().equalsIgnoreCase(courseId)) {
            Logger.debug(logTag, "Sync mode : " + syncData.getMode() + " id : " + courseId);
            // NET_UI refreshes with retry visible, NET_BG_UI refreshes with retry hidden, and
            // NET_BG leaves the screen alone. Any mode without a case does nothing.
            switch (syncData.getMode()) {
                case NET_UI:
                    refreshView(true);
                    break;
                case NET_BG_UI:
                    refreshView(false);
                    break;
                case NET_BG:
                    Logger.debug(logTag, "Back-ground client state changes  No UI update required");
                    break;
            }
        } else {
            Logger.debug(logTag, "This is not relevant update .Sit Quiet");
        }
    }

    @Override
    public void onStepStateChanged(String id, boolean back_ground) {
        // Ids are compared ignoring case, as in the bus handler.
        if (!id.equalsIgnoreCase(this.courseId)) {
            Logger.debug(logTag, "Not proper data");
        } else {
            Logger.debug(logTag, "Db callback : " + back_ground);
            // A background callback first records the recomputed sync validity and refreshes the
            // view, then starts a NET_BG_UI update. A foreground callback only starts a NET_UI
            // update, with no refresh.
            if (back_ground) {
                Long syncValidDate = SyncValidManager.getInstance().getSyncableValidDate(courseId);
                HomeUtil.updateSyncValid(courseId, SyncType.COURSE, syncValidDate, HomeUtil.syncValidity(syncValidDate));
                refreshView(true);
                ListJsonConverter.updateCourseSteps(courseId, SyncDataMode.NET_BG_UI, false);
            } else {
                ListJsonConverter.updateCourseSteps(courseId, SyncDataMode.NET_UI, false);
            }
        }
    }

    /**
     * Example: three calls with no refresh between them take syncCount to 1, then 2, then 3. The
     * third call resets it to 0 and clears the course data. A refresh that finds steps between
     * calls restarts the count.
     */
    public void onSyncAttempt() {
        syncCount++;
        if (syncCount == 3) {
            syncCount = 0;
            clearCourseData();
        }
    }

    /**
     * Step ids are read from the client steps before deleteAllStepsInCourse runs. Reversing that
     * order would leave the per-step unit and progress records behind, because the loop would find
     * no steps.
     */
    private void clearCourseData() {
        // delete all steps
        for (CourseUserStepMem step : CourseManager.getInstance().getClientStepsData()) {
            // delete all data of each step

            // Delete all units from memory
            StepUnitManager.getInstance().deleteAllUnitProgressInStep(step.getId());
            StepUnitManager.getInstance().deleteAllUnitInfoInStep(step.getId());

            // Delete sync-progress from memory
            SyncProgressManager.getInstance().deleteSyncProgress(step.getId());
        }

        // Delete all steps from memory
        CourseManager.getInstance().deleteAllStepsInCourse(courseId);

        UserCourseManager.getInstance().updateCourseStatus(courseId, 0);

        // Delete sync-progress from memory
        SyncProgressManager.getInstance().deleteSyncProgress(courseId);
        // With sync progress and the patch sync record both removed, no course-level sync state is
        // kept for this course.
        PatchSyncManager.getInstance().deletePatchSyncData(courseId);
    }

}
