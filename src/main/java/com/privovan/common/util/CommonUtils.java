/*
 * Text and UI helpers: collapsing a TextView to a few lines with a tappable token that expands it,
 * null-aware string joining, pulling a video id out of a URL, a process-wide one-second click
 * throttle, and showing the discuss-upgrade dialog unless it is marked as shown. ellipsizeText
 * defers its work to the next layout pass and then hands off to appendClickableText. The click
 * handler added there restores the full text and notifies the completion listener.
 */
package com.privovan.common.util;

import android.app.Activity;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.privovan.common.R;
import com.privovan.common.helper.CompletionListener;
import com.privovan.common.helper.preference.EPAppUpgradePreference;
import com.privovan.common.view.customviews.DiscussUpgradeDialog;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.NoUnderlineSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for common purpose
 */
public class CommonUtils {

    /**
     * It will add ellipsize to the text.
     *
     * @param textView view object to which clickable ellipsize have to assign.
     * @param maxLines max Line in which whole string will be shown.
     */
    public static void ellipsizeText(final TextView textView, final int maxLines, final String token, final CompletionListener completionListener) {
        // Captured before any truncation; this is the text the clickable token later restores.
        final String actualText = textView.getText().toString();

        // The tag keeps the first text seen, so a later call on an already truncated view does not
        // overwrite it.
        if (textView.getTag() == null) {
            textView.setTag(actualText);
        }
        ViewTreeObserver vto = textView.getViewTreeObserver();
        // Line breaks are not known until the view has been laid out, so truncation waits for the
        // next global layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = textView.getViewTreeObserver();
                // Removing itself first makes the listener run once; the removal method was
                // renamed in API 16, hence the version branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeGlobalOnLayoutListener(this);
                } else {
                    obs.removeOnGlobalLayoutListener(this);
                }

                try {
                    // Zero or negative maxLines keeps just the first line and appends the token as
                    // plain text, with no click handler.
                    if (maxLines <= 0) {
                        int lineEndIndex = textView.getLayout().getLineEnd(0);
                        CharSequence text = textView.getText().subSequence(0, lineEndIndex
                                - token.length() + 1) + " " + token;
                        textView.setText(text);
                    } else if (textView.getLineCount() > maxLines) {
                        // Example: maxLines 3, third line ending at index 120 and a token of
                        // length 7 keep the first 114 characters plus a space, then the token is
                        // appended as a link.
                        int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
                        CharSequence text = textView.getText().subSequence(0, lineEndIndex
                                - token.length() + 1) + " ";
                        textView.setText(text);
                        appendClickableText(textView, token, actualText, completionListener);
                    }

                } catch (Exception e) {
                    // An index error from a line shorter than the token, or a layout that is not
                    // there yet, is logged and leaves the text as it was.
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * It will append the text as a clickable link which shows the original text upon click.
     *
     * @param textView     text view to which clickable text have to assign.
     * @param text         text which will be shown as link in textView.
     * @param originalText original text which have to show entire upon action.
     */
    public static void appendClickableText(final TextView textView, String text,
                                           final String originalText, final CompletionListener completionListener) {
        // All three spans cover the whole token and are exclusive at both ends, so text appended
        // after it is neither coloured nor clickable.
        SpannableString span = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Replaces the truncated text, token included, with the full original.
                textView.setText(FontUtils.convertFont(originalText));
                if (completionListener != null) {
                    completionListener.onComplete();
                }
            }
        };
        span.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(textView.getContext().getResources().getColor(R.color.blue_color_4b72cb)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new NoUnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.append(span);
        textView.append(" ");
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Concat two strings together only if they are not null
     */
    public static String concatStrings(String strOne, String strTwo) {
        // Example: concatStrings("a", null) returns null rather than "anull".
        if (strOne == null || strTwo == null) {
            return null;
        } else {
            return strOne.concat(strTwo);
        }
    }

    public static String extractYoutubeId(String url) {
        // Group 1 takes everything after the marker up to the first #, & or ?; for
        // "watch?v=abc123&t=5" it yields "abc123".
        String regex = ".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*";
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(url);

        String id = null;
        if (matcher.matches()) {
            id = matcher.group(1);
        }
        // Both no match and an empty capture return "#" instead of null.
        if (com.ralnofen.common.helper.common.CommonUtils.isNullOrBlank(id)) {
            id = "#";
        }
        return id;
    }

    /**
     * Shared by every caller in the process, so a click anywhere counts against the same
     * one-second window.
     */
    private static long lastClickTime = 0;

    // A simple method that allows only 1 successful click per second.
    public static boolean isClickAllowed() {
        long oldLastClickTime = lastClickTime;
        lastClickTime = System.currentTimeMillis();
        // Every call, allowed or not, restarts the window: taps at 0, 600 and 1300 ms give true,
        // false (600 < 1000) and false (1300 - 600 = 700).
        return lastClickTime - oldLastClickTime >= 1000;
    }

    public static void showDiscussUpgradePopup(Activity activity) {
        // When the SHOWN_DISCUSS_UPGRADE preference is true the dialog is skipped; this method
        // only reads that flag.
        if (PreferenceStore.getPreference(EPAppUpgradePreference.SHOWN_DISCUSS_UPGRADE, false)) {
            Logger.debug("DISCUSS", "Popup is not req. to show ..");
        } else {
            try {
                // Showing after the activity has saved its state throws IllegalStateException,
                // which is logged instead of crashing.
                DiscussUpgradeDialog.newInstance().show(activity.getFragmentManager(), "DISCUSS_POPUP");
            } catch (IllegalStateException ex) {
                Logger.logException(ex);
            }
        }
    }
}
