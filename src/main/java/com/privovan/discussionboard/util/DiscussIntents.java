package com.privovan.discussionboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.view.activity.DiscussFullImageActivity;

/**
 * Starts the discussion screens: compose ("EPDiscussCompose"), the discuss tab ("EPDiscussOpen"),
 * a post's detail ("EPDiscussPost", keys discussPostDetail / discussAddComment / discussPostMy)
 * and the full image viewer (extra discussImageObj).
 */
public class DiscussIntents {

    public static void openCompose(Context context, Bundle extras) {
        Intent intent = new Intent("EPDiscussCompose");
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Back to the discuss tab, clearing the screens above it.
     */
    public static void openDiscussion(Activity activity) {
        AppNavigationHelper.openDiscussScreen(activity, null, false);
    }

    public static void openPost(Context context, Bundle extras) {
        Intent intent = new Intent("EPDiscussPost");
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void openFullImage(Context context, DiscussImage image) {
        Intent intent = new Intent(context, DiscussFullImageActivity.class);
        intent.putExtra("discussImageObj", image);
        context.startActivity(intent);
    }
}
