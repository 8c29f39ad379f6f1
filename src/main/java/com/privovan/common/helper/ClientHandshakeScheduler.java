/*
 * Runs a repeating handshake with the server on one scheduled thread, using static state shared by
 * every caller. scheduleHandshakeTask replaces the stored task and schedules it at once; the task
 * then enqueues a low-priority handshake request. The callback sets the next run: 30 minutes after
 * any success, or after an error a retry delay that starts at 10 seconds, doubles on each failure
 * and is capped at 60. A successful response with data and a base URL is saved through
 * UpgradeInfoProcessor.
 */
package com.privovan.common.helper;

import android.content.Context;

import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.status.CurrentClientInfo;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.model.entity.upgrade.UpgradeInfo;
import com.privovan.common.model.restapi.PrivoVanStatusService;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.BaseError;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.retrofit.RetrofitCallback;
import com.ralnofen.sdk.network.Priority;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class ClientHandshakeScheduler {

    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private static ScheduledFuture<?> handshakeFuture;

    private static Runnable handshakeTask;

    private static final String tag = ClientHandshakeScheduler.class.getSimpleName();

    /**
     * Reset to 10 on success. Example: consecutive failures wait 10, 20, 40, 60, 60 seconds,
     * because the value is doubled after each schedule and capped at 60.
     */
    private static long retryDelaySeconds = 10;

    public static void scheduleHandshake(Context context) {
        scheduleHandshakeTask(context, false);
    }

    public static void scheduleHandshakeTask(final Context context, final boolean isAppOpenRequest) {

        // Each call overwrites the shared task, so later reschedules from the callback use the
        // context and isAppOpenRequest of the latest call.
        handshakeTask = new Runnable() {

            @Override
            public void run() {

                CurrentClientInfo currentClientInfo =
                        ClientInfoFactory.buildClientInfo(context, isAppOpenRequest, false);

                Retrofit retrofit = createRetrofit(Priority.PRIORITY_LOW, null);
                PrivoVanStatusService service = retrofit.create(PrivoVanStatusService.class);
                // The request is enqueued asynchronously, so this run ends before the callback
                // schedules the next one.
                service.privoVanHandshake(currentClientInfo).enqueue(createHandshakeCallback());
            }
        };

        // Start immediately and then after every 30mins
        handshakeFuture = scheduler.schedule(handshakeTask, 0, TimeUnit.SECONDS);
    }

    private static RetrofitCallback<ApiResponse<UpgradeInfo>> createHandshakeCallback() {
        return new RetrofitCallback<ApiResponse<UpgradeInfo>>() {
            @Override
            public void onSuccess(ApiResponse<UpgradeInfo> apiResponse) {
                retryDelaySeconds = 10;
                // Any answer queues the next run in 30 minutes, so the cycle also continues after
                // an incomplete response. The task has already run, so cancel(false) interrupts
                // nothing.
                handshakeFuture.cancel(false);
                handshakeFuture = scheduler.schedule(handshakeTask, 30, TimeUnit.MINUTES);
                if (apiResponse == null) {
                    Logger.debug(tag, "API Response is null , Quit the processing");
                    return;
                }

                PreferenceStore.putPreference(EPAppStatePreference.IS_APP_INSTALL_SENT, true);
                // Set to false here, whereas the registration callback sets it to true.
                PreferenceStore.putPreference(EPAppStatePreference.TO_SEND_EDITION_CONFIRMATION, false);

                UpgradeInfo info = apiResponse.getData();

                if (info == null) {
                    Logger.debug(tag, "Upgrade Info is null.Quit the next steps");
                    return;
                }

                // Only a response with a base URL is saved; the next 30-minute run is already
                // queued either way.
                if (info.getBaseUrl() == null) {
                    Logger.debug(tag, "Base Url is null,Quit the further steps");
                    return;
                }

                UpgradeInfoProcessor.saveUpgradeInfo(info);
            }

            @Override
            public void onError(BaseError baseError) {
                // With no stored future, no retry is scheduled. The current delay is used before
                // it is doubled.
                if (handshakeFuture != null) {
                    handshakeFuture.cancel(false);
                    handshakeFuture = scheduler.schedule(handshakeTask, retryDelaySeconds, TimeUnit.SECONDS);
                    retryDelaySeconds = retryDelaySeconds + retryDelaySeconds;
                    if (retryDelaySeconds > 60) {
                        retryDelaySeconds = 60;
                    }
                }
            }
        };
    }

    /**
     * Reads the application URL on each run, so a base URL saved from a previous response is used
     * by the next handshake.
     */
    public static Retrofit createRetrofit(Priority priority, Object additionalHeaders) {
        String appUrl = PrivoVanBaseUrlContainer.getApplicationUrl();
        Retrofit.Builder builder = RetrofitClientFactory.getInstance().createRetrofitBuilder(appUrl, priority, additionalHeaders);
        return builder.build();
    }
}
