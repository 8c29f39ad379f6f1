package com.privovan.common.helper;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.privovan.common.view.customviews.NotificationEnableDialog;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationPermissionHelper {

    private static NotificationPermissionHelper instance = null;
    private NotificationPermissionHelper(){}

    public static NotificationPermissionHelper getInstance(){
        if(instance == null){
            synchronized (NotificationPermissionHelper.class){
                if(instance == null){
                    instance = new NotificationPermissionHelper();
                }
            }
        }

        return instance;
    }

    /**
     * This API is introduced to determine if Notification is enabled in System settings Or not
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    public boolean isNotificationEnabledInSystem() {
        boolean status = true;
        ApplicationInfo appInfo = CommonUtils.getApplication().getApplicationInfo();
        String pkg = CommonUtils.getApplication().getPackageName();
        int uid = appInfo.uid;

        Object service = CommonUtils.getApplication().getSystemService("appops");
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        try
        {
            // checkOpNoThrow(op, uid, package) and OP_POST_NOTIFICATION are looked up by name
            // through reflection.
            Class appOpsClass = Class.forName("android.app.AppOpsManager");
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, new Class[]{Integer.TYPE,
                    Integer.TYPE, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object passed to getInt is ignored.
            int value = opPostNotificationValue.getInt(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode reports notifications as
            // blocked.
            status = Integer.parseInt(checkOpNoThrowMethod.invoke(service, value, uid, pkg).toString()) == AppOpsManager.MODE_ALLOWED;
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
        return  status;
    }

    public void showNotificationDialogIfNeeded(Context context) {
        if(isNotificationEnabledInSystem()){
            //Notifications are enabled in the system, so the dialog may be shown again if they get disabled later.
            PreferenceStore.putPreference(GenericAppStatePreference.SYSTEM_NOTIFICATION_ENABLE_DIALOG_SHOWN, false);
        }

        // shouldShowNotificationDialog checks the system setting again. The flag written just
        // above decides whether the dialog can reappear.
        if(shouldShowNotificationDialog()){
            new NotificationEnableDialog(context).show();
            // Marking the dialog as shown after displaying it limits it to once per stretch of
            // disabled system notifications.
            PreferenceStore.putPreference(GenericAppStatePreference.SYSTEM_NOTIFICATION_ENABLE_DIALOG_SHOWN, true);
        }
    }

    /**
     * Checks if the dialog should be shown or not. It is not shown if:
     * 1. The device is below KitKat.
     * 2. Notifications are disabled in the app, or already enabled in system settings.
     * 3. The user has already seen the dialog.
     */
    private boolean shouldShowNotificationDialog(){
        // When the in-app setting has never been stored, it counts as enabled.
        boolean notificationStoreStatus = PreferenceStore.getPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, true);
        boolean notificationSystStatusDialogShown = PreferenceStore.getPreference(GenericAppStatePreference.SYSTEM_NOTIFICATION_ENABLE_DIALOG_SHOWN, false);

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && notificationStoreStatus && !isNotificationEnabledInSystem()
                && !notificationSystStatusDialogShown;
    }
}
