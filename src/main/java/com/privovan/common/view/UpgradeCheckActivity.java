/*
 * Base activity that shows an app update dialog ten seconds after creation when the stored upgrade
 * state asks for one. A Handler carries the delayed check as message 1357. onPause cancels that
 * message and notes it was pending, onResume schedules it again, and onDestroy drops it. onCreate
 * also starts a background sign-in when a user id is stored but SSO reports no login, and calls
 * UpgradeLauncher.runUpgrade.
 */
package com.privovan.common.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privovan.common.helper.UpgradeLauncher;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.view.customviews.AppUpdateDialog;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.BaseActivity;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;

public class UpgradeCheckActivity extends BaseActivity {

    /**
     * 10 * 1000 = 10000 ms; after each resume the full delay starts again, not the time that was
     * left.
     */
    private final int checkDelayMs = 10 * 1000;
    private final String dialogTag = "EPUpgradeTAG";
    private Handler handler;
    /**
     * True only between an onPause that cancelled a queued check and the next onResume.
     */
    private boolean checkPending;
    private final String logTag = UpgradeCheckActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with no looper argument, so it is bound to the creating thread. Only message
        // code 1357 triggers checkUpgrade; other codes are ignored.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what){
                    case 1357:
                        checkUpgrade();
                        break;
                }
            }
        };

        final boolean isUserLoggedIn = SSOModels.getInstance().isLoggedIn(true);
        String userId = AppContextHolder.getUserId();

        // A background-only login is attempted only when SSO reports no login while a user id is
        // still held.
        if(!isUserLoggedIn && !CommonUtils.isNullOrBlank(userId)) {
            SSOModels.getInstance().login(this, LoginMode.BACKGROUND_ONLY,
                    SSOLoginSourceType.TESTPREP_BASE_VIEW);
        }

        // onCreate posts this check; if onPause cancels it, onResume posts it again.
        handler.sendMessageDelayed(handler.obtainMessage(1357), checkDelayMs);
        // Called right after scheduling; the check itself runs later from handleMessage.
        UpgradeLauncher.runUpgrade();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(checkPending){
            checkPending = false;
            handler.sendMessageDelayed(handler.obtainMessage(1357), checkDelayMs);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a check that is still queued is marked pending; once it has run, later resumes
        // schedule nothing.
        if(handler.hasMessages(1357)){
            handler.removeMessages(1357);
            checkPending = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued message so checkUpgrade cannot run after the activity is destroyed.
        if(handler.hasMessages(1357)){
            handler.removeMessages(1357);
        }
    }


    private void checkUpgrade(){
        AppUpdateDialog appUpdateDialog = null;
        // Both the upgrade state and its description must be set; otherwise nothing is shown and
        // only a debug line is logged.
        if(PrivoVanBaseUrlContainer.getUpgrade() != null && PrivoVanBaseUrlContainer.getUpgradeDesc() != null){
            switch (PrivoVanBaseUrlContainer.getUpgrade()){
                case LATEST:
                    Logger.debug(logTag, "Device is with latest upgrade , Ignore this");
                    appUpdateDialog = null;
                    break;
                case OPTIONAL:
                    Logger.debug(logTag, "Device Upgrade is OPTIONAL , Based on condition here ..");
                    // For an optional upgrade, a true USER_UPGRADE_SEEN preference suppresses the
                    // dialog; this method only reads it.
                    if(PreferenceStore.getPreference(EPAppStatePreference.USER_UPGRADE_SEEN, false)){
                        Logger.debug(logTag, "User has already choosen , not to show dialog");
                        appUpdateDialog = null;
                    }else {
                        // The false first argument marks the dialog as optional, while MANDATORY
                        // passes true.
                        appUpdateDialog = AppUpdateDialog.newInstance(false, PrivoVanBaseUrlContainer.getUpgradeDesc() ,PrivoVanBaseUrlContainer.getLatestVersion());
                    }
                    break;
                case MANDATORY:
                    Logger.debug(logTag, "Device Upgrade is MANDATORY ,Force User for it");
                    appUpdateDialog = AppUpdateDialog.newInstance(true, PrivoVanBaseUrlContainer.getUpgradeDesc() , PrivoVanBaseUrlContainer.getLatestVersion());
                    break;
                // Any other upgrade value shows no dialog.
                default:
                    Logger.debug(logTag, "What does Server send is not known ");
                    appUpdateDialog = null;
            }

            if(null != appUpdateDialog){
                try {
                    appUpdateDialog.show(getFragmentManager(), dialogTag);
                }catch (IllegalStateException exp){
                    Logger.logException(exp);
                }
            }

        }else {
            Logger.debug(logTag, "Upgrade state from Server is null / Empty . Don't continue");
        }
    }



}
