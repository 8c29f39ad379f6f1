/*
 * Drives retried wake-up registration. register subscribes to the main event bus once, then starts
 * a RetryHelper whose task passes the IDs and a URL from CommonUrls to the callback. Results
 * arrive as StatusUpdateResponse bus events. A missing or error response logs a failure and passes
 * it to the helper. A success unsubscribes, logs the attempt, sets the reported flag and passes
 * the success to the helper. retryTask and registered are the state shared by register and the bus
 * handler.
 */
package com.ralnofen.notification.registration;

import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.RetryHelper;
import com.ralnofen.common.model.entity.BaseError;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateResponse;
import com.ralnofen.notification.analytics.NhGCMRegistrationAnalyticsUtility;
import com.ralnofen.notification.analytics.NhRegistrationDestination;
import com.ralnofen.notification.analytics.NhRegistrationEventStatus;
import com.ralnofen.notification.model.callback.ParamsCallback;
import com.squareup.otto.Subscribe;

/**
 * Retries GCM registration for wake up when the call fails and reports each attempt to analytics.
 */
public class GcmRegistrationRetrier implements GcmRegistrar {
    private static volatile GcmRegistrationRetrier instance;
    /**
     * Replaced on each register call, so failure and success reports go to the most recently
     * started helper.
     */
    private RetryHelper retryTask;
    private ParamsCallback paramsCallback;
    /**
     * Ensures repeated register calls subscribe to the bus only once; it is cleared on success, so
     * the next register subscribes again.
     */
    private boolean registered;

    private GcmRegistrationRetrier(ParamsCallback paramsCallback) {
        this.paramsCallback = paramsCallback;
    }

    /**
     * Lazy singleton; only the callback from the first call is kept, and callbacks passed later are
     * ignored.
     */
    public static GcmRegistrationRetrier getInstance(ParamsCallback paramsCallback) {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (GcmRegistrationRetrier.class) {
                if (instance == null) {
                    instance = new GcmRegistrationRetrier(paramsCallback);
                }
            }
        }
        return instance;
    }

    @Override
    public void register(final String deviceId, final String registrationId, final boolean enablePush) {
        if (!registered) {
            BusProvider.getMainBus().register(this);
            registered = true;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The URL is read on each run rather than at register time, so every retry uses
                // the current value.
                String url = CommonUrls.getInstance().getThirdUrl();
                paramsCallback.onParams(url, deviceId, registrationId, enablePush);
            }
        };

        // A new helper is built for each register call and started immediately.
        retryTask = new RetryHelper(task, 2L, 300L, 30, 1.5);
        retryTask.start();
    }

    @Subscribe
    public void onStatusUpdate(StatusUpdateResponse response) {
        // A null event counts as a failure, with an empty response status and the text "null" as
        // the message.
        if (response == null) {
            reportFailure("", "null");
        } else if (response.getError() != null) {
            // error
            BaseError error = response.getError();
            // The error's status code and message become the analytics response status and
            // message.
            reportFailure("" + error.getStatusCode(), error.getMessage());
        } else {
            // success
            BusProvider.getMainBus().unregister(this);
            registered = false;
            reportSuccess("" + response.getStatus());
        }
    }

    private void reportFailure(String responseStatus, String message) {
        // Until register has created a helper, nothing is reported or retried.
        if (retryTask != null) {
            NhGCMRegistrationAnalyticsUtility.reportRegistrationAttempt(
                    NhRegistrationDestination.WAKEUP, NhRegistrationEventStatus.FAILURE,
                    responseStatus, message, retryTask.getAttemptNumber());
            retryTask.onFailure(NhRegistrationDestination.WAKEUP.toString());
        }
    }

    private void reportSuccess(String responseStatus) {
        if (retryTask != null) {
            NhGCMRegistrationAnalyticsUtility.reportRegistrationAttempt(
                    NhRegistrationDestination.WAKEUP, NhRegistrationEventStatus.SUCCESS,
                    responseStatus, "", retryTask.getAttemptNumber());
            // The flag is set after logging, so this success event is still reported, while later
            // attempts are suppressed by the check in the analytics utility.
            NhGCMRegistrationAnalyticsUtility.setGcmIdSentEventReported(true);
            retryTask.onSuccess(NhRegistrationDestination.WAKEUP.toString());
        }
    }
}
