/*
 * Chooses a ShareHandler for a target package and lets it send a share through the given Activity.
 * create looks the package up through ShareApplication: Twitter, Gmail and Facebook get their own
 * handlers, and every other package gets the default one. Every handler except the default first
 * checks that the package is installed, and shows an error toast when it is not. All handlers
 * build the share text with formatShareText, which pairs a prefix from a string resource with a
 * link.
 */
package com.ralnofen.common.helper.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.widget.Toast;

import com.ralnofen.common.R;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.font.FontUtils;

public class ShareHandlerFactory implements ShareHandler{

    public static ShareHandler create(final String appPackage, final Activity context, Intent shareIntent) {

        // A null result means the package is not a known app, and it is handled the same way as
        // the default switch branch.
        ShareApplication app = ShareApplication.fromPackageName(appPackage);
        ShareHandler handler;

        if (app == null) {
            handler = new DefaultShareHandler(appPackage, context, shareIntent);
        } else {
            switch (app) {
                case TWITTER_APP_PACKAGE:
                    handler = new TwitterShareHandler(appPackage, context, shareIntent);
                    break;
                case GMAIL_APP_PACKAGE:
                    handler = new GmailShareHandler(appPackage, context, shareIntent);
                    break;
                case FACEBOOK_APP_PACKAGE:
                    handler = new FacebookShareHandler(appPackage, context, shareIntent);
                    break;
                default:
                    handler = new DefaultShareHandler(appPackage, context, shareIntent);
                    break;
            }
        }

        return handler;

    }


    /**
     * Posts the message with the share_source prefix through a chooser limited to the target
     * package.
     */
    static class TwitterShareHandler implements ShareHandler{
        private String packageName;
        private Activity activity;
        private Intent intent;

        public TwitterShareHandler(final String packageName, final Activity context, Intent shareIntent) {
            this.packageName = packageName;
            this.activity = context;
            this.intent = shareIntent;
        }

        @Override
        public void share(final String whatsAppMessage, final String langTitles) {
            if(UiUtils.isPackageInstalled(activity, packageName)) {
                // The caller's intent is changed in place: the text extra is set and the package
                // is fixed before the intent goes to the chooser.
                intent.putExtra(Intent.EXTRA_TEXT, formatShareText(activity.getResources().getString(R.string.share_source), whatsAppMessage));
                intent.setPackage(packageName);
                CommonUtils.startActivitySafely(activity, Intent.createChooser(intent, "Share with"));
            } else {
                FontUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.twitter_share_error), Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * Sends an email whose subject and body come from resources, with the message as the link.
     */
    static class GmailShareHandler implements ShareHandler{

        private String packageName;
        private Activity activity;
        private Intent intent;

        public GmailShareHandler(final String packageName, final Activity context, Intent shareIntent) {
            this.packageName = packageName;
            this.activity = context;
            this.intent = shareIntent;
        }

        @Override
        public void share(final String whatsAppMessage, final String langTitles) {
            if(UiUtils.isPackageInstalled(activity, packageName)) {

                // Builds a fresh intent and does not use the one passed in; the message/rfc822
                // type limits matches to email apps.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                // Html.fromHtml strips markup from the subject resource, so only its text is sent.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(Html.fromHtml(activity.getResources().getString(R.string.app_share_email_subject))));
                emailIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        formatShareText(activity.getResources().getString(R.string.app_share_email_text), whatsAppMessage));

                // On API 16 and below the user picks an email app from a chooser; on newer
                // versions the intent is sent straight to the compose activity.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    CommonUtils.startActivitySafely(activity, Intent.createChooser(emailIntent, "Select email option"));
                } else {
                    // Set explicit package and activity information to open Gmail's compose screen directly
                    emailIntent.setClassName(packageName, "com.google.android.gm.ComposeActivityGmail");
                    CommonUtils.startActivitySafely(activity, emailIntent);
                }
            } else {
                FontUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.gmail_share_error), Toast.LENGTH_SHORT);
            }
        }
    }

    static class FacebookShareHandler implements ShareHandler{

        private String packageName;
        private Activity activity;
        private Intent intent;

        public FacebookShareHandler(final String packageName, final Activity context, Intent shareIntent) {
            this.packageName = packageName;
            this.activity = context;
            this.intent = shareIntent;
        }

        @Override
        public void share(final String whatsAppMessage, final String langTitles) {
            if(UiUtils.isPackageInstalled(activity, packageName)) {
                // Unlike the other handlers, this one uses langTitles as the link instead of the
                // message.
                intent.putExtra(Intent.EXTRA_TEXT, formatShareText(activity.getResources().getString(R.string.app_share_text), langTitles));
                intent.setPackage(packageName);
                CommonUtils.startActivitySafely(activity, Intent.createChooser(intent, "Share with"));
            } else {
                FontUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.facebook_share_error), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Fallback for any package without its own handler; it fills the caller's intent with the
     * app_share_text prefix and the message.
     */
    static class DefaultShareHandler implements ShareHandler{

        private String packageName;
        private Activity activity;
        private Intent intent;

        public DefaultShareHandler(final String packageName, final Activity context, Intent shareIntent) {
            this.packageName = packageName;
            this.activity = context;
            this.intent = shareIntent;
        }

        @Override
        public void share(final String whatsAppMessage, final String langTitles) {
            // Runs without an install check and without a chooser, and sends the intent straight
            // to the given package.
            intent.putExtra(Intent.EXTRA_TEXT, formatShareText(activity.getResources().getString(R.string.app_share_text), whatsAppMessage));
            intent.setPackage(packageName);
            CommonUtils.startActivitySafely(activity, intent);
        }
    }

    /**
     * Joins the prefix and link as HTML, with line breaks and an anchor, and String.valueOf keeps
     * only the text; for example, prefix "Read" and link "x" give "Read", a newline, "x" and a
     * newline.
     */
    private static String formatShareText(String prefix, String link) {
        return String.valueOf(Html.fromHtml(prefix + "<br/>" + "<a href=" + link + ">" + link + "</a>" + "<br/>"));
    }

    @Override
    public void share(final String whatsAppMessage, final String langTitles) {

    }
}
