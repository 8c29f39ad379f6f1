/*
 * Picks and runs a share routine for each target app. createShare maps a package name to one of
 * several ShareAction implementations. Each routine turns a ShareContent into share text and
 * launches it through CommonUtils.startActivityForResultSafely. Most routines render their text
 * through buildBody, which lays out title, share link and source as HTML and flattens it with
 * Html.fromHtml. Nothing launches until the caller invokes share() on the returned action. The
 * routines differ in which package check they make first, whether they fill the caller's Intent or
 * build their own, and whether they wrap it in a chooser.
 */
package com.ralnofen.common.helper.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ShareCompat;
import android.text.Html;
import android.widget.Toast;

import com.ralnofen.common.R;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.font.FontUtils;

public class ShareIntentFactory {

    /**
     * Shorthand that passes isMobileProtocol as true.
     */
    public static ShareAction createShare(String packageName, Activity activity,
                                          ShareContent content, Intent intent) {

        return createShare(packageName, activity, content, intent, true);
    }

    /**
     * A package name for which fromPackageName returns null falls back to DefaultShare, as does
     * any enum value without a case below, so every path returns a new non-null action.
     */
    public static ShareAction createShare(String packageName, Activity activity,
                                          ShareContent content, Intent intent, boolean isMobileProtocol) {

        ShareApplication shareApplication = ShareApplication.fromPackageName(packageName);
        if (shareApplication == null) {
            return new DefaultShare(packageName, activity, content, intent, isMobileProtocol);
        }
        switch (shareApplication) {
            case WHATS_APP_PACKAGE:
                return new WhatsAppShare(packageName, activity, content, intent, isMobileProtocol);

            case FACEBOOK_APP_PACKAGE:
                return new FacebookShare(packageName, activity, content, intent, isMobileProtocol);

            case TWITTER_APP_PACKAGE:
                return new TwitterShare(packageName, activity, content, intent, isMobileProtocol);
            case GPLUS_APP_PACKAGE:
                return new GplusShare(packageName, activity, content, intent, isMobileProtocol);
            case SMS_PACKAGE:
                return new SmsShare(packageName, activity, content, intent, isMobileProtocol);
            case GMAIL_APP_PACKAGE:
                return new GmailShare(packageName, activity, content, intent, isMobileProtocol);

            default:
                return new DefaultShare(packageName, activity, content, intent, isMobileProtocol);
        }

    }

    /**
     * Lays out title, line break, linked URL, line break and source as HTML, then flattens the
     * styled result to a plain String. The URL from ShareUrlHelper is built twice with the same
     * arguments and serves as both the href and the visible link text, so the flattened text shows
     * the URL itself.
     */
    private static String buildBody(String title, ShareContent content, String packageName, String source, boolean isMobileProtocol) {
        return String.valueOf(Html.fromHtml(title + "<br/><a href=" +
                ShareUrlHelper.buildShareUrl(content.getShareUrl(), packageName, isMobileProtocol) + ">" +
                ShareUrlHelper.buildShareUrl(content.getShareUrl(), packageName, isMobileProtocol) +
                "</a><br/>" + source));
    }

    /**
     * Fallback routine that makes no installed or disabled check before launching the caller's
     * Intent directly.
     */
    private static class DefaultShare implements ShareAction {

        private String packageName;
        private Activity activity;
        private ShareContent content;
        private Intent intent;
        /**
         * The initializer is always overwritten by the constructor, as in every routine below.
         */
        private boolean isMobileProtocol = true;

        DefaultShare(String packageName, Activity activity, ShareContent _content, Intent _intent, boolean isMobileProtocol) {
            this.packageName = packageName;
            this.activity = activity;
            this.content = _content;
            this.intent = _intent;
            this.isMobileProtocol = isMobileProtocol;
        }

        @Override
        public void share() {

            // putExtra and setPackage modify the caller's Intent object, so the text and package
            // set here stay on it if the caller reuses that Intent; several routines below do the
            // same.
            intent.putExtra(Intent.EXTRA_TEXT, buildBody(content.getTitle(), content, packageName, activity.getResources().getString(R.string.share_source), isMobileProtocol));
            intent.setPackage(packageName);
            if (intent != null) {
                CommonUtils.startActivityForResultSafely(activity, intent);
            }
        }

    }

    private static class WhatsAppShare implements ShareAction {
        private String packageName;
        private Activity activity;
        private ShareContent content;
        private Intent intent;
        private boolean isMobileProtocol = true;

        WhatsAppShare(String packageName, Activity activity,
                      ShareContent _content, Intent _intent, boolean isMobileProtocol) {
            this.packageName = packageName;
            this.activity = activity;
            this.content = _content;
            this.intent = _intent;
            this.isMobileProtocol = isMobileProtocol;
        }

        @Override
        public void share() {

            // Only an installed package is targeted. Otherwise a short toast with the WhatsApp
            // error string is shown and nothing launches.
            if (UiUtils.isPackageInstalled(activity, packageName)) {
                intent.putExtra(Intent.EXTRA_TEXT, buildBody(content.getTitle(), content, packageName, activity.getResources().getString(R.string.share_source), isMobileProtocol));
                intent.setPackage(packageName);
                CommonUtils.startActivityForResultSafely(activity, intent);
            }
            else{
                FontUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.whatsapp_share_error), Toast.LENGTH_SHORT);
            }
        }

    }

    private static class GplusShare implements ShareAction {
        private String packageName;
        private Activity activity;
        private ShareContent content;
        private Intent intent;
        private boolean isMobileProtocol = true;

        GplusShare(String packageName, Activity activity,
                   ShareContent _content, Intent _intent, boolean isMobileProtocol) {
            this.packageName = packageName;
            this.activity = activity;
            this.content = _content;
            this.intent = _intent;
            this.isMobileProtocol = isMobileProtocol;
        }

        @Override
        public void share() {
            // A disabled package gets an error toast. A null content.getContent() skips the share
            // silently with no toast.
            if(UiUtils.isPackageDisabled(activity, packageName)){
                FontUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.gplus_share_error), Toast.LENGTH_SHORT);
            }
            else if (content.getContent() != null) {
                // The title is joined to the content cut by HtmlTextTrimmer at an HTML break, and
                // this combined string takes buildBody's title slot.
                String shareContent = content.getTitle() + "<br/>" + HtmlTextTrimmer.trimAtHtmlBreak(content.getContent());

                Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                        .setText(buildBody(shareContent, content, packageName, activity.getResources().getString(R.string.share_source), isMobileProtocol))
                        .setType("image/*")
                        .getIntent()
                        .setPackage(packageName);

                CommonUtils.startActivityForResultSafely(activity, shareIntent);
            }
        }

    }

    private static class GmailShare implements ShareAction {
        private String packageName;
        private Activity activity;
        private ShareContent content;
        private Intent intent;
        private static final String tag = GmailShare.class.getSimpleName();
        private boolean isMobileProtocol = true;

        GmailShare(String packageName, Activity activity,
                   ShareContent _content, Intent _intent, boolean isMobileProtocol) {
            this.packageName = packageName;
            this.activity = activity;
            this.content = _content;
            this.intent = _intent;
            this.isMobileProtocol = isMobileProtocol;
        }

        @Override
        public void share() {

            if(UiUtils.isPackageDisabled(activity, packageName)){
                FontUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.gmail_share_error), Toast.LENGTH_SHORT);
            } else{
                // Builds its own ACTION_SEND intent, so the caller's Intent goes unused. The
                // subject comes from getSubject, and the body starts with the trimmed content
                // rather than the title.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // With null content nothing launches and no toast is shown.
                if (content.getContent() != null) {
                    shareIntent.setType("message/rfc822");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, content.getSubject());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, buildBody(HtmlTextTrimmer.trimAtHtmlBreak(content.getContent()), content, packageName, activity.getResources().getString(R.string.share_source), isMobileProtocol));
                    shareIntent.setPackage(packageName);
                    CommonUtils.startActivityForResultSafely(activity, shareIntent);
                }
            }
        }

    }


    /**
     * Makes no package check. The text is the title plus the linked URL with no source line, and
     * it opens through a chooser titled "Share with".
     */
    private static class SmsShare implements ShareAction {
        private String packageName;
        private Activity activity;
        private ShareContent content;
        private Intent intent;
        private boolean isMobileProtocol = true;

        SmsShare(String packageName, Activity activity,
                 ShareContent _content, Intent _intent, boolean isMobileProtocol) {
            this.packageName = packageName;
            this.activity = activity;
            this.content = _content;
            this.intent = _intent;
            this.isMobileProtocol = isMobileProtocol;
        }

        @Override
        public void share() {
            String url = ShareUrlHelper.buildShareUrl(content.getShareUrl(), packageName, isMobileProtocol);
            String text = content.getTitle() + "<br/><a href=" + url + ">" + url + "</a>";
            intent.putExtra(Intent.EXTRA_TEXT, String
                    .valueOf(Html.fromHtml(text)));
            intent.setPackage(packageName);
            CommonUtils.startActivityForResultSafely(activity, Intent.createChooser(intent, "Share with"));
        }

    }

    /**
     * After a disabled-package check, sends the title, the built URL as plain text and the source,
     * separated by line breaks, through a chooser.
     */
    private static class FacebookShare implements ShareAction {

        private String packageName;
        private Activity activity;
        private ShareContent content;
        private Intent intent;
        private boolean isMobileProtocol = true;

        FacebookShare(String packageName, Activity activity,
                      ShareContent _content, Intent _intent, boolean isMobileProtocol) {
            this.packageName = packageName;
            this.activity = activity;
            this.content = _content;
            this.intent = _intent;
            this.isMobileProtocol = isMobileProtocol;
        }

        @Override
        public void share() {
            if(UiUtils.isPackageDisabled(activity, packageName)) {
                FontUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.facebook_share_error), Toast.LENGTH_SHORT);
            }
            else {
                String titleLink = content.getTitle() + "<br/>" + ShareUrlHelper.buildShareUrl(content.getShareUrl(), packageName, isMobileProtocol) + "<br/>" + activity.getResources().getString(R.string.share_source);

                intent.putExtra(Intent.EXTRA_TEXT, String
                        .valueOf(Html.fromHtml(titleLink)));
                intent.setPackage(packageName);
                CommonUtils.startActivityForResultSafely(activity, Intent.createChooser(intent, "Share with"));
            }
        }

    }

    private static class TwitterShare implements ShareAction {
        private String packageName;
        private Activity activity;
        private ShareContent content;
        private Intent intent;
        private boolean isMobileProtocol = true;

        TwitterShare(String packageName, Activity activity,
                     ShareContent _content, Intent _intent, boolean isMobileProtocol) {
            this.packageName = packageName;
            this.activity = activity;
            this.content = _content;
            this.intent = _intent;
            this.isMobileProtocol = isMobileProtocol;
        }

        @Override
        public void share() {
            if (UiUtils.isPackageInstalled(activity, packageName)) {

                String source;

                // The source line is chosen by comparing getLangTitles case-insensitively against
                // six language codes, with the generic Twitter source for any other value. A null
                // getLangTitles throws here.
                if (content.getLangTitles().equalsIgnoreCase("mr")) {
                    source = activity.getResources().getString(R.string.share_source_twitter_mr);
                } else if (content.getLangTitles().equalsIgnoreCase("hi")) {
                    source = activity.getResources().getString(R.string.share_source_twitter_hi);
                } else if (content.getLangTitles().equalsIgnoreCase("gu")) {
                    source = activity.getResources().getString(R.string.share_source_twitter_gu);
                } else if (content.getLangTitles().equalsIgnoreCase("kn")) {
                    source = activity.getResources().getString(R.string.share_source_twitter_kn);
                } else if (content.getLangTitles().equalsIgnoreCase("ml")) {
                    source = activity.getResources().getString(R.string.share_source_twitter_ml);
                } else if (content.getLangTitles().equalsIgnoreCase("bn")) {
                    source = activity.getResources().getString(R.string.share_source_twitter_bn);
                } else {
                    source = activity.getResources().getString(R.string.share_source_twitter);
                }

                String title = content.getTitle();
                // The body is first built with an empty title, so the title can be trimmed against
                // the limit and prepended afterwards.
                String body = buildBody("", content, packageName, source, isMobileProtocol);
                // The limit counts the raw share URL plus two characters, not the URL that
                // ShareUrlHelper builds.
                int linkLen = content.getShareUrl().length() + 2;
                // Trim the title so the whole tweet stays within 140 characters
                int maxTitleLen = 140 - (source.length() + linkLen);
                // Example: a 20-character source and a 38-character URL give linkLen 40 and
                // maxTitleLen 80. A 79-character title is kept whole, while an 80- or
                // 100-character title is cut to 78 characters plus the ellipsis string. When
                // maxTitleLen is 0 or less, the title is dropped and only link and source are
                // sent.
                if (maxTitleLen > 0) {
                    if (title.length() < maxTitleLen) {
                        body = title + body;
                    } else {
                        title = title.substring(0, maxTitleLen - 2) + activity.getResources().getString(R.string.ellipsis_char);
                        body = title + body;
                    }
                }

                // The title-prefixed text passes through Html.fromHtml a second time here, after
                // buildBody already flattened its part.
                intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(Html.fromHtml(body)));
                intent.setPackage(packageName);
                CommonUtils.startActivityForResultSafely(activity, Intent.createChooser(intent, "Share with"));
            } else{
                FontUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.twitter_share_error), Toast.LENGTH_SHORT);
            }

        }

    }
}
