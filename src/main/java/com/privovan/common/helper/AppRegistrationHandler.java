/*
 * Registers the device with the server, keeping progress in a three-value state. The state starts
 * from the IS_APP_REGISTERED preference and is posted as a RegistrationResult on the local bus on
 * every change. startRegistration acts on the current state: REGISTERED is ignored, IN_PROGRESS is
 * posted again, and NOT_REGISTERED submits a task to a single-thread executor. That task builds
 * client info and a highest-priority Retrofit service, then enqueues the register call unless
 * registration finished in the meantime. The callback either saves the returned UpgradeInfo,
 * starts a background SSO login and moves to REGISTERED, or falls back to NOT_REGISTERED so a
 * later call can retry.
 */
package com.privovan.common.helper;

import android.content.Context;

import com.privovan.common.R;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.helper.preference.RateAppPreference;
import com.privovan.common.model.entity.status.CurrentClientInfo;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.model.entity.upgrade.UpgradeInfo;
import com.privovan.common.model.restapi.PrivoVanStatusService;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.BaseError;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.retrofit.RetrofitCallback;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import retrofit2.Retrofit;

public class AppRegistrationHandler {

    /**
     * NOT_REGISTERED allows a new attempt, IN_PROGRESS covers a submitted task or its outstanding
     * request, and REGISTERED makes startRegistration do nothing.
     */
    public enum RegistrationState {

        NOT_REGISTERED,

        IN_PROGRESS,

        REGISTERED;
    }

    /**
     * Created lazily by getInstance; all callers share this one handler and its state.
     */
    private static AppRegistrationHandler instance;

    /**
     * volatile so the executor thread's check in the task sees writes made on other threads; all
     * writes go through the synchronized updateState.
     */
    private volatile RegistrationState state;

    private final Context context;

    private final String logTag;

    private final ExecutorService executor;

    /**
     * Holds the most recent submission; the callbacks cancel it once the request has answered.
     */
    private Future<?> registrationFuture;

    /**
     * Rebuilt on every startRegistration call, even when the state means it will not be submitted.
     */
    private Runnable registrationTask;

    private AppRegistrationHandler() {
        logTag = AppRegistrationHandler.class.getSimpleName();
        context = CommonUtils.getApplication();
        executor = Executors.newSingleThreadExecutor();

        // A device registered in an earlier run therefore starts as REGISTERED, and
        // startRegistration does nothing. Either branch also posts the initial state on the bus
        // during construction.
        if (PreferenceStore.getPreference(EPAppStatePreference.IS_APP_REGISTERED, false)) {
            updateState(RegistrationState.REGISTERED, "");
        } else {
            updateState(RegistrationState.NOT_REGISTERED, "");
        }
    }

    public static AppRegistrationHandler getInstance() {
        // Double-checked creation: the synchronized block runs only while instance is still null.
        if (instance == null) {
            synchronized (AppRegistrationHandler.class) {
                if (instance == null) {
                    instance = new AppRegistrationHandler();
                }
            }
        }
        return instance;
    }


    /**
     * This method is entry point to start the {@link AppRegistrationHandler#registrationTask}
     */
    public void startRegistration() {

        registrationTask = new Runnable() {

            @Override
            public void run() {


                Logger.debug(logTag, "Entered Task of Registration");

                CurrentClientInfo currentClientInfo =
                        ClientInfoFactory.buildClientInfo(context, false, true);

                Retrofit retrofit = createRetrofit(Priority.PRIORITY_HIGHEST, null);
                PrivoVanStatusService service = retrofit.create(PrivoVanStatusService.class);


                Logger.debug(logTag, "Required Info Gathered for Registration");

                // The state is checked again on the executor thread because it may have become
                // REGISTERED between submit and run. The client info and Retrofit are still built
                // before this check.
                if (state == RegistrationState.REGISTERED) {
                    Logger.debug(logTag, "No need to start the Task , Already Registration is done");
                } else {
                    // enqueue is asynchronous, so the task returns at once and the state stays
                    // IN_PROGRESS until a callback method runs.
                    service.privoVanRegisterDevice(currentClientInfo)
                            .enqueue(createRegistrationCallback());
                }
            }
        };


        // Example: a first call in NOT_REGISTERED submits the task and moves to IN_PROGRESS. A
        // second call before the response only posts IN_PROGRESS again, so listeners can refresh
        // without a second request.
        switch (state) {

            case REGISTERED:
                Logger.debug(logTag, "Device is already Registered , Ignore Any other Requests");
                break;

            case IN_PROGRESS:
                Logger.debug(logTag, "Already Device Registration inProgress , Just update the UI ");
                updateState(RegistrationState.IN_PROGRESS, "");
                break;

            case NOT_REGISTERED:
                submitRegistrationTask();
                break;
        }
    }

    /**
     * onSuccess without data or base URL sets NOT_REGISTERED so a later call can retry; only a
     * full response reaches REGISTERED.
     */
    private RetrofitCallback<ApiResponse<UpgradeInfo>> createRegistrationCallback() {
        return new RetrofitCallback<ApiResponse<UpgradeInfo>>() {
            @Override
            public void onSuccess(ApiResponse<UpgradeInfo> apiResponse) {
                Logger.debug(logTag, "Registration Task Success");

                // A null response counts as failure and leaves the install preferences untouched.
                if (apiResponse == null) {
                    Logger.debug(logTag, "API Response is null , Quit the processing");
                    AppRegistrationHandler.this.updateState(RegistrationState.NOT_REGISTERED, context.getString(R.string.error_generic));
                    return;
                }

                // These two flags are written as soon as any non-null response arrives, even if a
                // later check sets NOT_REGISTERED. The handshake callback writes
                // TO_SEND_EDITION_CONFIRMATION as false instead.
                PreferenceStore.putPreference(EPAppStatePreference.IS_APP_INSTALL_SENT, true);

                PreferenceStore.putPreference(EPAppStatePreference.TO_SEND_EDITION_CONFIRMATION, true);

                UpgradeInfo info = apiResponse.getData();

                if (info == null) {
                    Logger.debug(logTag, "Registration UpgradeInfo is null , Don't know what to do");
                    AppRegistrationHandler.this.updateState(RegistrationState.NOT_REGISTERED, context.getString(R.string.error_generic));
                    return;
                }
                // Rate-us dialog preference state update
                PreferenceStore.putPreference(RateAppPreference.IS_APPRATING_DIALOG_ENABLED, info.isRateUs());

                // The rate-us flag is already stored even if this check fails.
                // UpgradeInfoProcessor, the SSO login and the move to REGISTERED run only when a
                // base URL is present.
                if (info.getBaseUrl() == null) {
                    Logger.debug(logTag, "Registration News Base URL is null , Don't know what to do");
                    AppRegistrationHandler.this.updateState(RegistrationState.NOT_REGISTERED, context.getString(R.string.error_generic));
                    return;
                }

                UpgradeInfoProcessor.saveUpgradeInfo(info);
                // The background-only SSO login starts after the new URLs and config have been
                // saved.
                SSOModels.getInstance().login(null, LoginMode.BACKGROUND_ONLY, SSOLoginSourceType.TESTPREP_BASE_VIEW);

                //Finally Update the State to Registered
                AppRegistrationHandler.this.updateState(RegistrationState.REGISTERED, "");
                // The task has already finished by the time its request answers, so cancel(false)
                // has no running work to stop.
                AppRegistrationHandler.this.registrationFuture.cancel(false);
            }


            @Override
            public void onError(BaseError baseError) {
                Logger.debug(logTag, "Registration Task failed");
                // The state returns to NOT_REGISTERED with the server's message, so listeners can
                // show it and a new startRegistration call can retry.
                if (registrationFuture != null) {
                    registrationFuture.cancel(false);
                }
                AppRegistrationHandler.this.updateState(RegistrationState.NOT_REGISTERED, baseError.getMessage());
            }
        };
    }

    /**
     * This method Responsible to update the {@link AppRegistrationHandler#state} to Latest State Passed
     * and to post the same on the local bus.
     * <p>
     * This method is synchronized
     */
    private synchronized void updateState(RegistrationState newState, String errorMessage) {
        Logger.debug(logTag, "Reg. Status : " + newState + " error Message : " + errorMessage);
        this.state = newState;
        // Posting happens inside the synchronized method, so listeners receive states in the order
        // they were set; an empty message means no error.
        BusProvider.getLocalBus().post(new RegistrationResult(newState, errorMessage));
    }

    public void shutdownExecutor() {
        if (executor != null) {
            // The executor is stopped only once registration has succeeded; in any other state
            // this call does nothing and the executor stays available for retries. A submit after
            // shutdown is rejected and handled in submitRegistrationTask.
            if (state == RegistrationState.REGISTERED) {
                executor.shutdownNow();
            }
        }
    }

    /**
     * Submit the {@link AppRegistrationHandler#registrationTask} to single-threaded
     * {@link AppRegistrationHandler#executor}
     * <p>
     * IN case if executor is already shutdown it will throw {@link RejectedExecutionException}
     * as result on that we blindly update to UI By this state
     */
    private void submitRegistrationTask() {

        try {
            // The state becomes IN_PROGRESS only after submit returns, so the task may already be
            // running when it is set.
            registrationFuture = executor.submit(registrationTask);
            updateState(RegistrationState.IN_PROGRESS, "");
        } catch (RejectedExecutionException e) {
            updateState(RegistrationState.NOT_REGISTERED, context.getString(R.string.error_generic));
            Logger.logException(e);
        }
    }

    /**
     * Created the Retrofit Tool to communicate with API
     */

    public Retrofit createRetrofit(Priority priority, Object additionalHeaders) {
        // Reads the current application URL from PrivoVanBaseUrlContainer on every call, so
        // requests follow any base URL merged from an earlier response.
        String appUrl = PrivoVanBaseUrlContainer.getApplicationUrl();
        Retrofit.Builder builder = RetrofitClientFactory.getInstance().createRetrofitBuilder(appUrl, priority, additionalHeaders);
        return builder.build();
    }
}
