/*
 * Static helpers for Branch deep links: checking whether an intent carries the Branch scheme,
 * opening a link at once, and saving one on a fresh install. launchDeepLink starts the deep-link
 * activity directly. handleFreshInstall stores the referrer and url in preferences and asks
 * AppInstallManager to send the Branch referrer.
 */
package com.dh.privovan.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.privovan.common.helper.preference.EPAppStatePreference;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;

import in.dailyhunt.privovan.R;

public class DeepLinkLauncher {

    public static final String TAG = DeepLinkLauncher.class.getSimpleName();

    /**
     * Returns true only when the intent's data URI has a scheme equal, ignoring case, to the
     * scheme_privovan_branch_io string. A null intent, missing data or an empty scheme gives
     * false.
     */
    public static boolean isBranchUrl(Intent intent, Context context) {
        boolean returnVal = true;
        Uri uri = null;
        if (intent != null)
            uri = intent.getData();

        if (uri != null && !TextUtils.isEmpty(uri.getScheme())
                && uri.getScheme().equalsIgnoreCase(context.getString(R.string.scheme_privovan_branch_io))) {

            Logger.error(TAG, "Branch Url Verfication success - examprepbranchio");
            returnVal = true;

        }
        else {
            Logger.error(TAG, "Branch Url verification failed");
            returnVal = false;
        }
        return returnVal;
    }

     public static void launchDeepLink (String deeplink, Context context)
     {

         Logger.error(TAG, "Launch Deep Link got from the Branch");

         // Implicit intent resolved by its action, with the url carried in the branchDeepLinkUrl
         // extra. NEW_TASK is required because callers pass the Application context, which cannot
         // start an activity without it.
         Intent intent = new Intent();
         intent.setAction("AppDeepLinkOpen");
         intent.putExtra("branchDeepLinkUrl",deeplink);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);

     }


    public static void handleFreshInstall (String deeplink, String referrer)
    {
        Logger.error(TAG, "Fresh Install is true");

        // The referrer is written to preferences before AppInstallManager.sendBranchReferrer is
        // called.
        PreferenceStore.putPreference(
                EPAppStatePreference.INSTALL_BRANCH_REFERRER,
                referrer);

        AppInstallManager.getInstance().sendBranchReferrer();

        // Store the deeplink so it can be opened later
        PreferenceStore.putString("branchDeepLinkUrl", deeplink);

    }


}
