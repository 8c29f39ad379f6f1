/*
 * Drives first-launch registration and the one-time install attribution posts that follow it.
 * start uses the launch state and a stored registered flag to choose one of three paths: mark the
 * app as registered, send the events right away, or start registration and wait for a
 * RegistrationResult on the local bus, which onRegistrationUpdate handles. Each of the three send
 * methods POSTs a JSON body through sendInstallNotify and then sets its own persisted sent flag,
 * after which it never sends again. The registrationState field, set by start or the bus handler,
 * gates the two referrer sends. Analytics starts only when running in the main process.
 */
package com.dh.privovan.deeplink;

import android.app.ActivityManager;
import android.content.Context;

import com.privovan.common.helper.AppRegistrationHandler;
import com.privovan.common.helper.AppRegistrationHandler.RegistrationState;
import com.privovan.common.helper.ClientInfoFactory;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.RegistrationResult;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.AppInstallNotifyRequest;
import com.privovan.inbox.helper.InboxNotificationManager;
import com.google.gson.Gson;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.helper.config.AppConfig;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.info.DeviceInfoHelper;
import com.ralnofen.common.helper.info.PublisherInfoProvider;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.status.ClientInfo;
import com.ralnofen.notification.model.internal.registration.NotificationRegistrar;
import com.ralnofen.notification.registration.GcmRegistrationRetrier;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.Priority;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppInstallManager {

    /**
     * Created lazily by getInstance and kept in a static field, so the instance registered on the
     * bus in start stays reachable.
     */
    private static AppInstallManager instance;
    /**
     * Content type of every install notification body built in sendInstallNotify.
     */
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private final String logTag = "AppInstall";
    /**
     * Null until start or onRegistrationUpdate sets it; sendGoogleReferrer and sendBranchReferrer
     * only send while it is REGISTERED.
     */
    private RegistrationState registrationState;

    private AppInstallManager() {
    }

    public static AppInstallManager getInstance() {
        // Double-checked: the outer test skips the lock once the instance exists, and the inner
        // test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AppInstallManager.class) {
                if (instance == null) {
                    instance = new AppInstallManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        // A launch that is not the first is taken as already registered, so the flag is written
        // and no install events are sent on this path.
        if (!LaunchHelper.isFirstLaunch()) { // Upgrades and subsequent launches
            Logger.debug(logTag, "App is already registered with Us / Upgrade /Subsequent launches aster reg .");
            PreferenceStore.putPreference(EPAppStatePreference.IS_APP_REGISTERED, true);
            startAnalyticsIfMainProcess();
        } else {
            // First launch, but the stored flag says registration already succeeded, so the events
            // can be sent now without registering again.
            if (PreferenceStore.getPreference(EPAppStatePreference.IS_APP_REGISTERED, false)) {
                // Set before the sends because the two referrer methods check it.
                registrationState = RegistrationState.REGISTERED;
                sendInstallSource();
                sendGoogleReferrer();
                sendBranchReferrer();
                startAnalyticsIfMainProcess();
            } else { // Start the registration and wait for its result on the bus
                registrationState = RegistrationState.NOT_REGISTERED;
                // The outcome is expected as a RegistrationResult on the local bus; registering
                // this instance routes it to onRegistrationUpdate.
                AppRegistrationHandler.getInstance().startRegistration();
                BusProvider.getLocalBus().register(this);
            }
        }
    }

    @Subscribe
    public void onRegistrationUpdate(RegistrationResult result) {
        // Stored before the switch so the referrer sends below see REGISTERED; any other state is
        // only recorded, and nothing is sent.
        registrationState = result.getState();
        switch (registrationState) {
            case REGISTERED:
                sendInstallSource();
                sendGoogleReferrer();
                sendBranchReferrer();
                startAnalyticsIfMainProcess();
                refreshInbox();
                // Written after the sends have been started, so a later start with the
                // first-launch state goes down the already-registered path.
                PreferenceStore.putPreference(EPAppStatePreference.IS_APP_REGISTERED, true);
                break;
        }
    }

    private void sendInstallNotify(String referrer, String destination) {
        // A blank referrer means no request. sendInstallSource still sets its flag afterwards,
        // while the two referrer methods check for blank before calling here.
        if (StringUtils.isBlank(referrer)) {
            Logger.debug(logTag, "referrer is Empty");
        } else {
            String publisherId = PublisherInfoProvider.getInstance().getPublisherId();
            String deviceId = DeviceInfoHelper.getDeviceId();
            String platformVersion = AppContextHolder.getPlatformVersion();
            String appVersion = AppContextHolder.getAppVersion();
            ClientInfo clientInfo = AppContextHolder.getClientInfo();
            String excludeValuesAsBody = clientInfo.getExcludeValuesAsBody();
            String excludeValuesAsString = clientInfo.getExcludeValuesAsString();
            String excludedValuesCsv = clientInfo.getExcludedValuesCsv();
            Logger.debug(logTag, "sendInstallNotifyDetails referrer: " + referrer + " destination: " + destination);
            // A blank appVersion becomes null, and Gson leaves null fields out of the JSON by
            // default, so the field is omitted rather than sent empty.
            AppInstallNotifyRequest appInstallNotifyRequest =
                    new AppInstallNotifyRequest(referrer, AppContextHolder.getAndroidId(), deviceId, null,
                            clientInfo.getClientId(), platformVersion,
                            StringUtils.isBlank(appVersion) ? null : appVersion,
                            AppContextHolder.getGoogleAdId());

            Gson gson = new Gson();
            String jsonAppInstallNotify = gson.toJson(appInstallNotifyRequest);
            RequestBody requestBody = RequestBody.create(jsonMediaType, jsonAppInstallNotify);
            Logger.debug(logTag, "content-type: " + requestBody.contentType().toString());
            Logger.debug(logTag, "requestBody: " + jsonAppInstallNotify);
            Request request = new Request.Builder().url(destination).post(requestBody).build();
            OkHttpClient client = NetworkSdk.newClient(Priority.PRIORITY_HIGH, null);
            // enqueue runs the call on OkHttp's own threads, so this method returns before any
            // response arrives; success and failure are only logged.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.debug(logTag, "Send Notify Event onFailure");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.debug(logTag, "Send Notify Event onResponse");
                    if (response != null) {
                        // Closing the response releases its connection back to the client.
                        response.close();
                    }
                }
            });
        }
    }

    /**
     * Unlike the referrer methods, this one does not check registrationState. Because it is
     * synchronized, the flag check and flag write happen as one step on this instance, so two
     * callers cannot both send.
     */
    public synchronized void sendInstallSource() {
        Logger.debug(logTag, "sendSourceDetails");
        if (!PreferenceStore.getPreference(EPAppStatePreference.INSTALL_SOURCE_EVENT_SENT, false)) {
            sendInstallNotify(ClientInfoFactory.buildUtmSource(), AppConfig.getInstance().getInstallSourceUrl());
            // Set right after the request is queued, whatever the response, and also when the
            // built source was blank and nothing was sent.
            PreferenceStore.putPreference(EPAppStatePreference.INSTALL_SOURCE_EVENT_SENT, true);
        }

    }

    public synchronized void sendBranchReferrer() {
        if (PreferenceStore.getPreference(EPAppStatePreference.INSTALL_BRANCH_EVENT_SENT, false)) {
            Logger.debug(logTag, "Branch referrer event is sent , so ignoring it");
            return;
        }
        String branchReferrer = PreferenceStore.getPreference(EPAppStatePreference.INSTALL_BRANCH_REFERRER, "");
        // If the app is not yet registered, or the stored referrer is blank, the method returns
        // without setting the flag, so a later call can still send it.
        if (registrationState == RegistrationState.REGISTERED) {
            if (CommonUtils.isNullOrBlank(branchReferrer)) {
                return;
            }
            sendInstallNotify(branchReferrer, AppConfig.getInstance().getBranchReferrerUrl());
            PreferenceStore.putPreference(EPAppStatePreference.INSTALL_BRANCH_EVENT_SENT, true);
        }
    }

    public synchronized void sendGoogleReferrer() {
        if (PreferenceStore.getPreference(EPAppStatePreference.INSTALL_GOOGLE_EVENT_SENT, false)) {
            Logger.debug(logTag, "Google referrer event is sent , so ignoring it");
            return;
        }
        String referrer = PreferenceStore.getPreference(EPAppStatePreference.INSTALL_REFERRER, "");
        // Same rule as sendBranchReferrer: the flag is written only once a request has been
        // queued.
        if (registrationState == RegistrationState.REGISTERED) {
            if (CommonUtils.isNullOrBlank(referrer)) {
                Logger.debug(logTag, "referrer empty");
            } else {
                sendInstallNotify(referrer, AppConfig.getInstance().getInstallReferrerUrl());
                PreferenceStore.putPreference(EPAppStatePreference.INSTALL_GOOGLE_EVENT_SENT, true);
            }
        }
    }

    public void refreshInbox() {
        // Builds the inbox helper from the notification registrar and its retrier, then asks it to
        // register for push.
        InboxNotificationManager.getInstance(GcmRegistrationRetrier.getInstance(NotificationRegistrar.getInstance())).registerForPush();
    }

    /**
     * Analytics starts only in the process named "in.dailyhunt.privovan". Other processes of the
     * app skip it.
     */
    private void startAnalyticsIfMainProcess() {
        String currentProcessName = getCurrentProcessName();
        if (currentProcessName.equalsIgnoreCase("in.dailyhunt.privovan")) {
            Logger.debug(logTag, "Registration complete Call backs started");
            AnalyticsClient.initialize(AppContextHolder.getAppVersion());
        } else {
            Logger.debug(logTag, "No Start of Registration call backs / Since it is not main process");
        }
    }

    private String getCurrentProcessName() {
        ActivityManager manager = (ActivityManager) CommonUtils.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, so it is checked before looping; the entry whose
        // pid equals this process's pid supplies the name.
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
        }
        // When there is no list or no match, the returned empty name never equals the main process
        // name, so startAnalyticsIfMainProcess skips analytics.
        return "";
    }
}
