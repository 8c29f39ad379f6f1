/*
 * Opens the app's main screens through implicit intents identified only by an action string, and
 * also offers helpers for the saved selected section, external URIs and the in-app browser. The
 * home, discuss, news and profile openers copy a non-null bundle into the extras and set NEW_TASK
 * and CLEAR_TOP. They add NO_ANIMATION when newFragment is true and return false instead of
 * throwing when no activity handles the action; the inbox opener works the same way but takes no
 * bundle. openSectionScreen reads the section saved by setSelectedSection in PreferenceStore and
 * sends the user to the matching screen.
 */
package com.privovan.common.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.privovan.common.model.entity.AppSection;
import com.privovan.common.view.customviews.NHBrowser;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;

public class AppNavigationHelper {

    public static void openSplashScreen(Context context) {
        Intent intent = new Intent();
        // Unlike the open*Screen methods, this call does not catch ActivityNotFoundException, so
        // it reaches the caller. The bundleSplashRelaunch extra is set to true for whatever
        // handles the action.
        intent.setAction("AppSplashOpen");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bundleSplashRelaunch", true);
        context.startActivity(intent);
    }

    // HOME SCREEN
    public static boolean openHomeScreen(Activity activity, Bundle bundle, boolean newFragment) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("EPHomeOpen");
        // A null bundle is skipped; otherwise every key in it is copied into the intent extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // newFragment only suppresses the transition animation; the task flags are the same either
        // way.
        if (newFragment) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // DISCUSS SCREEN
    public static boolean openDiscussScreen(Activity activity, Bundle bundle, boolean newFragment) {

        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("EPDiscussOpen");
        if (newFragment) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // NEWS SCREEN
    public static boolean openNewsScreen(Activity activity, Bundle bundle, boolean newFragment) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("EPNewsOpen");

        if (newFragment) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes no bundle, so the inbox screen always starts without extras.
     */
    public static boolean openInboxScreen(Activity activity, boolean newFragment) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("EPInbox");
        if (newFragment) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // PROFILE SCREEN
    public static boolean openProfileScreen(Activity activity, Bundle bundle, boolean newFragment) {

        Intent intent = new Intent();
        // setFlags replaces the intent's flags rather than adding to them. On this fresh intent
        // the result equals addFlags, and NO_ANIMATION is added afterwards, so it is kept.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("EPProfileOpen");
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (newFragment) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void openSectionScreen(Activity activity, Bundle bundle) {
        AppSection selectedSection = getSelectedSection(activity);
        // Only DISCUSS_BOARD, PROFILE and NEWS have their own branch; every other section value
        // opens home. The boolean results are discarded, so a missing handler goes unnoticed here.
        switch (selectedSection) {
            case DISCUSS_BOARD:
                openDiscussScreen(activity, bundle, false);
                break;
            case PROFILE:
                openProfileScreen(activity, bundle, false);
                break;
            case NEWS:
                openNewsScreen(activity, bundle, false);
                break;
            default:
                openHomeScreen(activity, bundle, false);
                break;
        }

    }

    public static AppSection getSelectedSection(Context context) {
        // An empty string is the default when nothing has been saved; AppSection.fromName turns
        // the stored name back into a constant.
        String presentSelectedSection = PreferenceStore.getPreference(GenericAppStatePreference.APP_SECTION_SELECTED, "");
        return AppSection.fromName(presentSelectedSection);
    }

    public static void setSelectedSection(Context context, AppSection appSection) {
        // Stores appSection.getName(), the same string getSelectedSection later passes to
        // fromName, so the two must stay in step. A null appSection throws NullPointerException
        // here.
        PreferenceStore.putPreference(GenericAppStatePreference.APP_SECTION_SELECTED, appSection.getName());
    }

    public static void openUri(Context context, String text) {
        try {
            // Any exception from parsing the text or starting the activity is logged and
            // swallowed, so the caller gets no signal of failure.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void openInAppBrowser(Context context, String url) {
        // An explicit intent to NHBrowser carries the URL under the "url" extra; unlike openUri,
        // nothing here is caught.
        Intent intent = new Intent(context, NHBrowser.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
