package com.privovan.home.presenter;

import android.os.Handler;
import android.os.Looper;

import com.privovan.home.helper.HomeUtil;
import com.privovan.home.model.callback.TimeLinePatchCallback;
import com.privovan.home.model.entity.SyncError;
import com.privovan.home.model.entity.SyncType;
import com.privovan.home.model.entity.course.patch.CourseTimeLinePatch;
import com.privovan.home.model.entity.course.task.CourseSyncTaskCallBacks;
import com.privovan.home.model.entity.patch.PatchSyncLog;
import com.privovan.home.model.entity.patch.PatchSyncTaskState;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.internal.request.CourseTimeLinePatchRequest;
import com.privovan.home.model.manager.PatchSyncManager;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Subscribe;

/**
 * Sends one course timeline patch to the server and reports the outcome through
 * CourseSyncTaskCallBacks. The constructor picks the request variant from the stored server
 * version and signals the network state. execute sends the patch, and onSuccess or onError forward
 * the result. Authentication errors start a background login while the task listens on the local
 * bus. When login succeeds for the course source, the same patch is sent again.
 */
public class CourseSyncTask2 extends BasePresenter implements TimeLinePatchCallback.TimeLinePatchResponse {

    private final TimeLinePatchCallback model;
    private final CourseSyncTaskCallBacks callbacks;
    private final CourseTimeLinePatch patch;
    private final String courseId;
    /**
     * Posts work to the main looper; it is used only to register this task on the local bus.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CourseSyncTask2(CourseTimeLinePatch patch, int id, String cId, CourseSyncTaskCallBacks callbacks, SyncDataMode mode) {
        this.callbacks = callbacks;
        this.patch = patch;
        this.courseId = cId;
        // Reads the field, so courseId must be assigned above this line. A stored server version
        // of -1 selects the new_version request.
        boolean new_version = PatchSyncManager.getInstance().getPatchSynData(courseId).getS_Version() == -1;
        this.model = new CourseTimeLinePatchRequest(this, id, new_version, mode);

        // Callbacks learn of the network state at construction, before execute is called.
        this.callbacks.updateIntermediateSuccess(PatchSyncTaskState.NETWORK);
        Logger.debug(PatchSyncLog.NETWORK.ID(cId, mode), "N/w flying ..");
    }

    /**
     * May run more than once, because onLoginResult calls it again with the same patch after a
     * successful login.
     */
    public void execute() {
        model.patchTimeLine(patch, courseId);
    }

    @Override
    public void onSuccess(CourseTimeLinePatch patch) {
        callbacks.onNetworkSuccessOperation(patch);
    }

    @Override
    public void onError(Status error) {
        // AUTH02 or 401 is not passed to callbacks; the task waits for a login result instead.
        if ("AUTH02".equalsIgnoreCase(error.getCode()) || "401".equalsIgnoreCase(error.getCode())) {
            // Registration runs later on the main thread, while the login below is requested at
            // once.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    BusProvider.getLocalBus().register(CourseSyncTask2.this);
                }
            });
            SSOModels.getController().login(null, LoginMode.BACKGROUND_ONLY, SSOLoginSourceType.PRIVOVAN_COURSE);
        } else if (SyncError.fromValue(error.getCode()) == SyncError.CODE_DEVICE_EXCEEDED) {
            // A device-limit error first records this course's sync validity with date 0 and
            // validity 1, then is reported like any other error.
            HomeUtil.updateSyncValid(courseId, SyncType.COURSE, (long) 0, 1);
            callbacks.onNetworkErrorOperation(error);
        } else {
            callbacks.onNetworkErrorOperation(error);
        }
    }

    @Subscribe
    public void onLoginResult(LoginResult result) {
        // Unregisters on the first LoginResult from any source. The patch is resent only if that
        // result succeeded and lists PRIVOVAN_COURSE. Any other result, including a success for
        // another source, ends the task with UNEXPECTED_ERROR.
        BusProvider.getLocalBus().unregister(this);
        if (result.getResult().equals(SSOResult.SUCCESS) && result.getLoginSourceTypes().contains(SSOLoginSourceType.PRIVOVAN_COURSE)) {
            execute();
        } else {
            Status status = new Status("", "", StatusError.UNEXPECTED_ERROR);
            callbacks.onNetworkErrorOperation(status);
        }
    }


}
