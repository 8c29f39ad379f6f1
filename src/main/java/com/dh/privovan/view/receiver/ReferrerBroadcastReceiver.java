/*
 * Receives install broadcasts and passes each one to Branch's InstallListener. For the
 * install-referrer action, it also stores the referrer and the full intent as a URI in
 * preferences, then has AppInstallManager send the Google referrer.
 */
package com.dh.privovan.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.privovan.deeplink.AppInstallManager;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;

import io.branch.referral.InstallListener;

public class ReferrerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new InstallListener().onReceive(context, intent);

        // Comparing from the constant side keeps a null action from throwing; a null referrer
        // extra is stored as is.
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            // Save the google referrer token in the shared preferences
            String referrer = intent.getStringExtra("referrer");
            Logger.debug("AppInstall", "ReferrerBroadcastReceiver referrer: " + referrer);
            PreferenceStore.putPreference(EPAppStatePreference.INSTALL_REFERRER, referrer);
            PreferenceStore.putString("referrer_receiver_intent_uri", intent.toUri(Intent.URI_INTENT_SCHEME));
            AppInstallManager.getInstance().sendGoogleReferrer();
        }
    }
}
