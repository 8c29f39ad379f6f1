package com.privovan.home.presenter;

import android.os.Handler;
import android.os.Looper;

import com.privovan.home.model.callback.StepDataPatchCallback;
import com.privovan.home.model.entity.patch.PatchSyncLog;
import com.privovan.home.model.entity.patch.PatchSyncTaskState;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.step.patch.StepDataPatch;
import com.privovan.home.model.entity.step.task.StepSyncTaskCallBacks;
import com.privovan.home.model.internal.request.StepDataPatchRequest;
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
 * Sends one step data patch to the server and reports the outcome through StepSyncTaskCallBacks.
 * Construction chooses the request variant from the stored server version and signals the network
 * state. execute sends the patch, and onSuccess or onError forward the result. On AUTH02 or 401,
 * the task starts a background login and waits on the local bus. When login succeeds for the step
 * source, the same patch is sent again.
 */
public class StepSyncTask2 extends BasePresenter implements StepDataPatchCallback.StepDataPatchResponse {

    private final StepDataPatchCallback model;
    private final StepSyncTaskCallBacks callbacks;
    private final StepDataPatch patch;
    private final String stepId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public StepSyncTask2(StepDataPatch patch, int id, String stepId, StepSyncTaskCallBacks callbacks, SyncDataMode mode) {
        // Patch sync data must exist for stepId, and a server version of -1 marks new_version.
        boolean new_version = PatchSyncManager.getInstance().getPatchSynData(stepId).getS_Version() == -1;
        // The version check above reads the constructor parameter, so it does not depend on the
        // field assignments below.
        this.model = new StepDataPatchRequest(this, id, new_version, mode);
        this.callbacks = callbacks;
        this.patch = patch;
        this.stepId = stepId;

        // Callbacks learn of the network state at construction, before execute is called.
        this.callbacks.updateIntermediateSuccess(PatchSyncTaskState.NETWORK);
        Logger.debug(PatchSyncLog.NETWORK.ID(stepId, mode), "N/w Flying ..");
    }

    /**
     * May run again with the same patch from onLoginResult after a successful login.
     */
    public void execute() {
        model.patchStepData(patch, stepId);
    }

    @Override
    public void onSuccess(StepDataPatch patch) {
        callbacks.onNetworkSuccessOperation(patch);
    }

    @Override
    public void onError(Status error) {
        // Codes are compared ignoring case. These errors never reach the callbacks here; they
        // reach them only through onLoginResult.
        if ("AUTH02".equalsIgnoreCase(error.getCode()) || "401".equalsIgnoreCase(error.getCode())) {
            // Registration runs later on the main thread, while login is requested at once below.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    BusProvider.getLocalBus().register(StepSyncTask2.this);
                }
            });
            SSOModels.getController().login(null, LoginMode.BACKGROUND_ONLY, SSOLoginSourceType.PRIVOVAN_STEP);
        } else {
            callbacks.onNetworkErrorOperation(error);
        }
    }

    @Subscribe
    public void onLoginResult(LoginResult result) {
        // Results for other login sources are ignored and the task stays registered, waiting for a
        // PRIVOVAN_STEP result.
        if (!result.getLoginSourceTypes().contains(SSOLoginSourceType.PRIVOVAN_STEP)) {
            return;
        }
        BusProvider.getLocalBus().unregister(this);
        // Success resends the same patch. A failed login ends the task with UNEXPECTED_ERROR.
        if (result.getResult().equals(SSOResult.SUCCESS)) {
            execute();
        } else {
            Status status = new Status("", "", StatusError.UNEXPECTED_ERROR);
            callbacks.onNetworkErrorOperation(status);
        }
    }

}
