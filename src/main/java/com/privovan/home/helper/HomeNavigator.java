/*
 * Static helpers that each build an explicit intent for one home screen, attach the extras that
 * screen reads, and start it from the given context. None of them keep state. openTimeline is the
 * only one that looks at the caller, copying its launch extras when the caller is an Activity.
 */
package com.privovan.home.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;

import com.privovan.home.helper.shopping.HomeShoppingHelper;
import com.privovan.home.model.entity.HomeType;
import com.privovan.home.view.activity.CourseTimeLineActivity;
import com.privovan.home.view.activity.MoreUnitActivity;
import com.privovan.home.view.activity.NoCourseActivity;
import com.privovan.home.view.activity.StepDetailActivity;
import com.privovan.home.view.activity.YouTubePlayerActivity;
import com.ralnofen.payment.model.ShoppingAdapter;
import com.ralnofen.payment.view.activity.ShoppingActivity;

public class HomeNavigator {

    public static void openTimeline(Context context, HomeType type) {
        Intent intent;
        // WITH_PREF goes to the course timeline and every other HomeType goes to NoCourseActivity.
        // Both clear any activities above an existing instance of the target.
        switch (type) {
            case WITH_PREF:
                intent = new Intent(context, CourseTimeLineActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The step, filter and extra ids of a notification travel on to the timeline.
                // The notification itself was already marked read by the launching screen.
                if (context instanceof Activity && ((Activity) context).getIntent().getExtras() != null) {
                    intent.putExtras(((Activity) context).getIntent().getExtras());
                    // Without notification_data, a CourseNavState.loadFromBundle on these extras
                    // skips the mark-read and click-tracking branch, which needs that object.
                    intent.removeExtra("notification_data");
                }
                break;
            default:
                intent = new Intent(context, NoCourseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }
        context.startActivity(intent);
    }

    public static void openStepDetail(Context context, String stepId, ActivityOptionsCompat transitionBundler) {
        Intent intent = new Intent(context, StepDetailActivity.class);
        intent.putExtra("step_id", stepId);
        // Transition options are applied only from API 16 on and only when supplied; otherwise a
        // plain start is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && transitionBundler != null) {
            context.startActivity(intent, transitionBundler.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    public static void openMoreUnits(Context context, String stepId, String extraId) {
        Intent intent = new Intent(context, MoreUnitActivity.class);
        intent.putExtra("step_id", stepId);
        intent.putExtra("extra_id", extraId);
        context.startActivity(intent);
    }

    public static void openShopping(Context context, String payload) {
        // The payload, for example the cart URL built in CourseNavState.openStepIds, travels
        // inside a fresh ShoppingAdapter under shopping_data.
        ShoppingAdapter shoppingAdapter = HomeShoppingHelper.newInstance();
        shoppingAdapter.setPayload(payload);
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("shopping_data", shoppingAdapter);
        context.startActivity(intent);
    }

    public static void openVideoPlayer(Context context, String videoUrl,
                                       String itemId, String stepId) {
        Intent intent = new Intent(context, YouTubePlayerActivity.class);
        intent.putExtra("video_url", videoUrl);
        // The item id is sent under the key step_unit_id, not under a key of its own name.
        intent.putExtra("step_unit_id", itemId);
        intent.putExtra("step_id", stepId);
        context.startActivity(intent);
    }
}
