package com.privovan.discussionboard.util;

import android.app.Activity;
import android.content.Intent;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.share.ShareContent;
import com.ralnofen.common.helper.share.ShareIntentFactory;

/**
 * Shares a post: its text as title and content, and its share url, sent to the app the user
 * picked in the share dialog.
 */
public class DiscussShareHelper {

    public static ShareContent buildShareContent(DiscussPost post) {
        ShareContent content = new ShareContent();
        String text = CommonUtils.isNullOrBlank(post.getContent())
                ? "" : DiscussUtils.htmlToTrimmedText(post.getContent()).toString();
        content.setTitle(text);
        content.setContent(text);
        content.setShareUrl(post.getShareUrl());
        return content;
    }

    /**
     * Nothing is shared when the post has no share url.
     */
    public static void share(ShareContent content, String packageName, Activity activity) {
        if (content == null || CommonUtils.isNullOrBlank(content.getShareUrl())) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        ShareIntentFactory.createShare(packageName, activity, content, intent).share();
    }
}
