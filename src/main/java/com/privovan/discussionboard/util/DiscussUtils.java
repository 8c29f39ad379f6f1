/*
 * Collects helpers for the discussion screens: a comments path, MIME detection, camera and
 * image-picker checks, opening a post's action link, and turning HTML comment content into
 * trimmed, underline-free text. bindCommentText chains htmlToTrimmedText, readMoreText and
 * clearUnderlines to show at most two lines plus a read-more link.
 */
package com.privovan.discussionboard.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.TagManager;
import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiscussUtils {
    public final static ExecutorService threadPool = Executors.newCachedThreadPool();
    private final static String logTag = DiscussUtils.class.getSimpleName();

    public static String buildCommentsUrl(String postId) {
        // Substitutes the id into the template, e.g. "42" gives "discuss/post/42/comments"; a null
        // postId makes String.replace throw.
        return "discuss/post/{postId}/comments".replace("{postId}", postId);
    }

    public static String mimeTypeFromUrl(String url) {
        // The extension comes from the URL text, e.g. "pics/a.png" gives "png" and then
        // "image/png"; an unknown extension yields null, which is logged and returned.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Logger.debug(logTag, "type - " + type);

        return type;
    }

    public static boolean isCameraAvailable() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(CommonUtils.getApplication().getPackageManager()) != null) {
            return true;
        }
        return false;
    }

    public static boolean isImagePickerAvailable() {
        Intent intent;
        // ACTION_OPEN_DOCUMENT exists only from KitKat on, so older releases fall back to
        // ACTION_GET_CONTENT; both ask for any image type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }

        // resolveActivity returns null when no installed activity handles the intent, so this and
        // isCameraAvailable check for a handler without launching anything.
        if (intent.resolveActivity(CommonUtils.getApplication().getPackageManager()) != null) {
            return true;
        }
        return false;
    }

    public static void openPostLink(Context context, DiscussPost post) {

        // Posts without a type or with a blank action URL are ignored; otherwise the type picks an
        // external app, the in-app browser or a deep-link intent.
        if (post.getType() == null || CommonUtils.isNullOrBlank(post.getActionUrl())) {
            Logger.debug(logTag, "There is no data for Promotion to handle");
            return;
        }

        switch (post.getType()) {
            case EXTERNAL:
                AppNavigationHelper.openUri(context, post.getActionUrl());
                break;

            case INTERNAL:
                AppNavigationHelper.openInAppBrowser(context, post.getActionUrl());
                break;

            case DEEPLINK:
                // Sent as an implicit intent with a custom action and the URL in an extra;
                // startActivity throws if nothing handles that action.
                Intent intent = new Intent();
                intent.setAction("AppDeepLinkOpen");
                intent.putExtra("branchDeepLinkUrl", post.getActionUrl());
                context.startActivity(intent);
                break;

            default:
                break;

        }

    }

    public static SpannableStringBuilder htmlToTrimmedText(String html) {
        SpannableStringBuilder fromHtml = (SpannableStringBuilder) Html.fromHtml(html);
        if (fromHtml != null) {
            // Drop trailing whitespace
            int i = fromHtml.length();
            // Walks back from the end past whitespace, e.g. "hi \n" stops at i=1 and keeps "hi";
            // empty or all-whitespace text ends at i=-1 and gives an empty result.
            do {
                i--;
            } while (i >= 0 && Character.isWhitespace(fromHtml.charAt(i)));
            CharSequence trim = fromHtml.subSequence(0, i + 1);
            return new SpannableStringBuilder(trim);
        }
        return new SpannableStringBuilder("");

    }

    /**
     * Removes every UnderlineSpan in place and returns the same builder; null becomes a new empty
     * builder, so the result can go straight to setText.
     */
    public static SpannableStringBuilder clearUnderlines(SpannableStringBuilder spanBuilder) {
        if (spanBuilder == null) {
            spanBuilder = new SpannableStringBuilder("");
        } else {
            UnderlineSpan[] spans = spanBuilder.getSpans(0, spanBuilder.length(), UnderlineSpan.class);
            for (UnderlineSpan span : spans) {
                spanBuilder.removeSpan(span);
            }
        }
        return spanBuilder;

    }

    public static String joinTagIds() {
        ArrayList<DiscussTag> tags = TagManager.getInstance().getTags();
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            ids.add(String.valueOf(tags.get(i).getId()));
        }
        return StringUtils.join(ids);
    }


    public static void bindCommentText(TextView commentText, DiscussComment comment) {
        if (CommonUtils.isNullOrBlank(comment.getContent())) {
            commentText.setText("");
            return;
        }
        SpannableStringBuilder trimmedMessage = DiscussUtils.htmlToTrimmedText(comment.getContent());
        // Lines are counted on the trimmed text, so trailing blank lines don't count; e.g.
        // "a\nb\nc" has three lines and becomes "a\nb\n" plus the read-more link.
        String[] split = trimmedMessage.toString().split("\n");
        // Keep only the first two lines and append a "read more" link
        if (split.length > 2) {
            trimmedMessage.clear();
            for (int i = 0; i < 2; i++) {
                trimmedMessage.append(split[i] + "\n");
            }
            trimmedMessage.append(readMoreText());
        }

        if (comment.getImage() != null) {
            // An image also adds the link, but only when the text branch didn't already add it, so
            // the link appears at most once.
            if (split.length <= 2) {
                SpannableStringBuilder readMoreBuilder = new SpannableStringBuilder("\n");
                readMoreBuilder.append(readMoreText());
                trimmedMessage.append(readMoreBuilder);
            }
        }
        // Underlines are removed last, after the read-more text is appended, so that HTML loses
        // its underlines too.
        commentText.setText(clearUnderlines(trimmedMessage), TextView.BufferType.SPANNABLE);
    }

    private static Spanned readMoreText() {
        String linkHintText = CommonUtils.getString(R.string.upload_comment_read_more, CommonUtils.getColor(R.color.blue_color_4b72cb));
        return Html.fromHtml(linkHintText);
    }
}
