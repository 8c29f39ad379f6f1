/*
 * Receives the Branch session result for the splash flow and turns it into an immediate launch, a
 * stored link, or a failure report. When built for a deep-link start, it arms a one-minute timeout
 * on a Handler. If that timeout fires first, the splash callback gets onBranchFailure and any
 * later result is ignored. A result with a url records Branch as referrer and session source in
 * NhAnalyticsAppState. It then either stores the link through DeepLinkLauncher.handleFreshInstall
 * or opens it at once.
 */
package com.dh.privovan.deeplink;

import android.os.Handler;
import android.os.Message;

import com.dh.privovan.view.callback.SplashBranchCallback;
import com.privovan.common.helper.LaunchHelper;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.common.helper.analytics.CommonReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkBranchHandler implements Branch.BranchReferralInitListener {



    private final String urlKey = "url";
    private final String branchIdKey = "~id";
    /**
     * Held weakly so a pending timeout or Branch callback does not keep the splash view alive;
     * each use checks get() for null before calling it.
     */
    private final WeakReference<SplashBranchCallback> viewRef;
    private boolean isDeepLinkCase;
    /**
     * Message code for the timeout; 60000 ms is one minute.
     */
    private final int timeoutWhat = 100;
    private final int   timeoutMillis = 60000;

    private final Handler timeoutHandler = new TimeoutHandler();
    /**
     * Set only by the timeout message. onInitFinished checks it so a result arriving after failure
     * was reported is dropped.
     */
    private boolean timedOut;

    /**
     * The no-argument Handler created at field initialisation binds to the constructing thread's
     * looper, so construction needs a thread with a looper, and the timeout is delivered on that
     * thread.
     */
    public DeepLinkBranchHandler(boolean isDeeplinkCase, SplashBranchCallback splashBranchCallback) {
        super();
        this.isDeepLinkCase = isDeeplinkCase;
        if (this.isDeepLinkCase) {
            LaunchHelper.logDebug("Branch Deep link Case , Wait for 1 min MAX");
            timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, timeoutMillis);
        }
        viewRef = new WeakReference<SplashBranchCallback>
                (splashBranchCallback);
    }


    @Override
    public void onInitFinished(JSONObject referringParams, BranchError error) {

        LaunchHelper.logDebug("Branch Handler init finished");
        // Cancels any pending timeout first so it cannot also report failure after a real result
        // arrives.
        timeoutHandler.removeMessages(timeoutWhat);
        if (timedOut) {
            return;
        }


        // Returned from Branch IO
        if (referringParams != null && error == null) {

            String deeplink = null;
            String branchId = null;
            String referrer = null;

            // Each key is read in its own try, so a missing url, ~id or referrer only leaves that
            // one value null.
            try {
                deeplink = (String) referringParams.get(urlKey);

            } catch (JSONException e) {
                Logger.logException(e);
            }

            try {
                branchId = (String) referringParams.get(branchIdKey);
            } catch (JSONException e) {
                Logger.logException(e);
            }

            try {
                referrer = (String) referringParams.get("referrer");
            } catch (JSONException e) {
                Logger.logException(e);

            }


            // Without a url, only a deep-link start counts as a failure; a plain launch ends with
            // no callback at all.
            if (CommonUtils.isNullOrBlank(deeplink)) {
                Logger.debug("Branch", "url is empty");
                if (isDeepLinkCase) // If it is a deeplink case, and no url, which is invalid case
                    handleFailure();
            } else {

                Logger.debug("Branch", "url: " + deeplink + " ~id: " + branchId + " referrer: " + referrer);


                NhAnalyticsAppState.getInstance().setReferrer(CommonReferrer.BRANCH_IO);
                if (!CommonUtils.isNullOrBlank(branchId)) {
                    NhAnalyticsAppState.getInstance().setReferrerId(branchId);
                    NhAnalyticsAppState.getInstance().setSessionSourceId(branchId);
                }
                NhAnalyticsAppState.getInstance().setSessionSource(CommonReferrer.BRANCH_IO);
                // The install referrer is recorded only for starts that were not deep-link
                // launches.
                if (!this.isDeepLinkCase) {

                    NhAnalyticsAppState.getInstance().setInstallReferrer(CommonReferrer.BRANCH_IO);
                }

                // On the first launch of a non-deep-link start, the link is saved for later rather
                // than opened, and no success callback is sent.
                if (!this.isDeepLinkCase && LaunchHelper.isFirstLaunch()) // Deferred case where it opens a default app
                    DeepLinkLauncher.handleFreshInstall(deeplink, referrer);

                else {
                    DeepLinkLauncher.launchDeepLink(deeplink, CommonUtils.getApplication());
                    handleSuccess();
                }

            }

        } else if (isDeepLinkCase)
            handleFailure();
    }


    private void handleFailure() {
        LaunchHelper.logDebug("Branch Handler Failure happened");


        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onBranchFailure();
    }

    private void handleSuccess() {

        LaunchHelper.logDebug("Branch Handler Success case");

        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onBranchSuccess();
    }


    /**
     * Runs on the handler's looper. It sets timedOut before reporting failure so onInitFinished
     * returns early for any later Branch result.
     */
    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case timeoutWhat:
                    timedOut = true;
                    handleFailure();
                    break;
            }
        }
    }
}
