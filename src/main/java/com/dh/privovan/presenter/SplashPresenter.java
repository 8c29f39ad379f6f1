/*
 * Runs the splash screen's launch flow. start tracks the splash view and then, on a first launch,
 * seeds upgrade preferences as a fresh install and opens onboarding. On later launches it stops
 * the registration executor, schedules a client handshake, seeds preferences as an upgrade and
 * opens home. The constructor has already refreshed the inbox push registration on later launches
 * before start is called.
 */
package com.dh.privovan.presenter;

import com.dh.privovan.deeplink.AppInstallManager;
import com.dh.privovan.view.callback.SplashView;
import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.helper.AppRegistrationHandler;
import com.privovan.common.helper.ClientHandshakeScheduler;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.OldUnitsHelper;
import com.privovan.common.helper.preference.EPAppUpgradePreference;
import com.privovan.common.model.entity.status.AppInstallType;
import com.privovan.download.DownloadUnitStore;
import com.privovan.home.helper.migrate.MigrationManager;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.presenter.BasePresenter;

public class SplashPresenter extends BasePresenter {
    private final String logTag = SplashPresenter.class.getSimpleName();
    private final SplashView view;

    public SplashPresenter(SplashView sview) {
        this.view = sview;
        if (!LaunchHelper.isFirstLaunch()) {
            AppInstallManager.getInstance().refreshInbox();
        }
    }

    public void start() {
        LaunchHelper.logDebug("SplashPresenter: start: Entry");
        AppAnalyticsHelper.trackSplashView();
        LaunchHelper.logDebug("SplashPresenter: start: Exit");
        initializeApp();
    }

    private void initializeApp() {
        if (LaunchHelper.isFirstLaunch()) {
            Logger.debug("AppSplash", "First time launch , Application Class started the Registration");
        } else { // Do Handshake
            Logger.debug("AppSplash", "Subsequent launches , Do Handshake only ");
            // No registration happens on this branch: the registration executor is shut down, and
            // only the handshake is scheduled, using the application context.
            AppRegistrationHandler.getInstance().shutdownExecutor();
            ClientHandshakeScheduler.scheduleHandshake(view.getViewContext().getApplicationContext());
        }

        if (LaunchHelper.isFirstLaunch()) {
            migratePreferences(AppInstallType.INSTALL);
            view.openOnboarding();
        } else {
            migratePreferences(AppInstallType.UPGRADE);
            OldUnitsHelper.getInstance().setShowOldUnits(true);
            view.openHome();
        }

        // Create these instances early
        DownloadUnitStore.getInstance();
        MigrationManager.getInstance();
    }

    /**
     * A default is written only for preferences not yet stored, so a value saved on an earlier
     * launch is never overwritten.
     */
    private void migratePreferences(AppInstallType appInstallType) {
        EPAppUpgradePreference[] prefs = EPAppUpgradePreference.values();
        for (EPAppUpgradePreference pref : prefs) {
            String version = pref.getDisplayVersion();
            if (PreferenceStore.isPresent(pref)) {
                Logger.debug(logTag, "Preference is already there .. ignore processing");
                continue;
            }
            switch (appInstallType) {
                case INSTALL:
                    Logger.debug(logTag, "I : " + version + " name : " + pref.getKey());
                    // Matches preferences whose display version is a prefix of "2.4.4": "2.4" and
                    // "2.4.4" match, while "2.5" does not. Matching ones become true on install
                    // and false on upgrade; the rest stay unset.
                    if ("2.4.4".startsWith(version)) {
                        PreferenceStore.putPreference(pref, true);
                    }
                    break;
                case UPGRADE:
                    Logger.debug(logTag, "U : " + version + " name : " + pref.getKey());
                    if ("2.4.4".startsWith(version)) {
                        PreferenceStore.putPreference(pref, false);
                    }
                    break;
                // initializeApp passes only INSTALL or UPGRADE, so this case is not reached from
                // there.
                case NA:
                    Logger.debug(logTag, "Nothing to do here");
                    break;
            }
        }
    }
}
