package com.privovan.common.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.privovan.common.R;
import com.privovan.common.helper.apprate.RateUsCounter;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.view.customviews.ConfirmDialogFragment;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.device.DeviceInfo;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.notification.model.internal.database.NotificationStore;

/**
 * This class provides functionality to check if the app is in the
 * auto-start list and to prompt the user (if needed).
 */
public class AutoStartHelper {

    /**
     * Process-wide flag that resets only when the process restarts; once true, the dialog is not
     * offered again until then.
     */
    private static boolean dismissedThisSession = false;

    /**
     * Shows the enable-autostart dialog only when every check in shouldShowAutoStartDialog passes.
     * Confirming opens the autostart settings; cancelling does nothing.
     */
    public static void showAutoStartDialog(final Activity activity) {
        if(shouldShowAutoStartDialog()) {
            ConfirmDialogFragment.showEnableAppStartDialog(activity.getFragmentManager(), new AutoStartDialogListener() {
                @Override
                public void onConfirm() {
                    AutoStartHelper.openAutoStartSettings(activity);
                }

                @Override
                public void onCancel() {
                }
            });
            // The view is counted and the session flag set as soon as the dialog is shown,
            // whatever the user chooses.
            incrementDialogViewCount();
            setDialogDismissed(true);
        }
    }

    /**
     * With no stored notifications, views 1 and 2 leave the shown flag unset and view 3 sets it.
     * With any stored notification, the first view sets it.
     */
    private static void incrementDialogViewCount() {
        int viewCount = PreferenceStore.getPreference(EPAppStatePreference.AUTO_START_DIALOG_VIEW_COUNT, 0);
        viewCount++;
        PreferenceStore.putPreference(EPAppStatePreference.AUTO_START_DIALOG_VIEW_COUNT, viewCount);
        if (CommonUtils.isCollectionEmpty(NotificationStore.getInstance().getAll()) && viewCount < 3 ) {
            //only show dialog 3 times if user is not using notifications.
            //If user is using notification, dialog will show only once
        } else {
            setAutoStartDialogShown(true);
        }
    }

    /**
     * This check can write: it sets the permanent shown flag when it reports the limit as reached.
     * A zero count is never a reached limit.
     */
    private static boolean isDialogLimitReached() {
        int viewCount = PreferenceStore.getPreference(EPAppStatePreference.AUTO_START_DIALOG_VIEW_COUNT, 0);
        if(CommonUtils.isCollectionEmpty(NotificationStore.getInstance().getAll()) && viewCount < 3){
            return false;
        }
        if(viewCount == 0){
            return false;
        }

        setAutoStartDialogShown(true);
        return true;
    }

    /**
     * Opens the auto-start manager on Xiaomi and LeMobile devices,
     * else the app details settings, and then shows a hint toast.
     *
     * @param activity activity used to start the settings screen
     */
    public static void openAutoStartSettings(Activity activity){
        Intent intent = new Intent();
        String manufacturer = DeviceInfo.getInstance().getManufacturer();
        // Only Xiaomi and LeMobile get an explicit component. Android then starts that component
        // rather than resolving the action set below.
        if (manufacturer.equals("Xiaomi")) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if (manufacturer.equals("LeMobile")) {
            intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        }

        // NEW_TASK puts the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A missing settings activity is logged and skipped, and the toast is still shown.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger.logException(ex);
        }

        showAutoStartToast();
    }

    /**
     * The order matters because the checks short-circuit. isDialogLimitReached writes a
     * preference, so it runs only after all cheaper checks pass. The launch-count test allows
     * launches 3, 6, 9 and so on.
     */
    public static boolean shouldShowAutoStartDialog(){
        return isAutoStartSupported()
                && !isAutoStartDialogShown()
                && (RateUsCounter.getAppLaunchCount() % 3 == 0)
                && !dismissedThisSession
                && !isDialogLimitReached();
    }

    /**
     * Checks if the device manufacturer is supported
     * for auto-start management and if it is installed.
     *
     * @return           is supported
     */
    public static boolean isAutoStartSupported() {
        // Both conditions are needed: the manufacturer must match, and that manufacturer's
        // settings package must be installed.
        return (DeviceInfo.getInstance().getManufacturer().equals("Xiaomi") && isPackageInstalled("com.miui.securitycenter"))
                || (DeviceInfo.getInstance().getManufacturer().equals("LeMobile") && isPackageInstalled("com.letv.android.letvsafe"));
    }


    private static boolean isPackageInstalled(String packagename) {
        PackageManager pm = CommonUtils.getApplication().getPackageManager();
        boolean installed = false;
        try {
            // NameNotFoundException means the package is absent; any other outcome counts as
            // installed.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns if the auto-enable dialog has
     * already been shown.
     */
    private static boolean isAutoStartDialogShown(){
        return PreferenceStore.getPreference(EPAppStatePreference.IS_AUTOSTART_ENABLE_DIALOG_SHOWN, false);
    }

    /**
     * Sets the auto-enable dialog shown state
     *
     * @param dialogShown whether the dialog counts as shown
     */
    public static void setAutoStartDialogShown(Boolean dialogShown) {
        PreferenceStore.putPreference(EPAppStatePreference.IS_AUTOSTART_ENABLE_DIALOG_SHOWN, dialogShown);
    }

    public static void showAutoStartToast() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The toast appears 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FontUtils.showToast(CommonUtils.getApplication(),
                        CommonUtils.getApplication().getString(R.string.dialog_auto_start_toast_text),
                        Toast.LENGTH_SHORT);
            }
        }, 1000);
    }

    public static void setDialogDismissed(boolean isDismissed){
        AutoStartHelper.dismissedThisSession = isDismissed;
    }
}
