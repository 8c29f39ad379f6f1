/*
 * Builds a two-button AlertDialog. Its positive button opens this app's details page in the system
 * Settings, where notifications can be allowed, and its negative button only closes the dialog.
 * All setup happens in the constructor, so callers just create and show it.
 */
package com.privovan.common.view.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.privovan.common.R;

/**
 * Asks the user to allow the app's notifications in the system settings; "enable" opens the
 * app's settings page there.
 */
public class NotificationEnableDialog extends AlertDialog {

    public NotificationEnableDialog(final Context context) {
        super(context);
        setTitle(R.string.dialog_notification_enable_title);
        setMessage(context.getString(R.string.dialog_notification_enable_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_notification_enable_button),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" Uri picks which app's details page this settings action
                        // opens.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        // The context may not be an Activity, and starting an activity from a
                        // non-Activity context without NEW_TASK throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
