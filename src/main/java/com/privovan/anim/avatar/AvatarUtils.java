/*
 * Helpers for avatar popups. They compute the popup width from the screen width and side margin,
 * format today as "yyyy-MM-dd" and test whether at least a whole day has passed since a saved
 * date. They also show the two streak avatars unless a coach mark is in progress or added.
 */
package com.privovan.anim.avatar;

import android.view.View;

import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.CoachMarkManager;
import com.privovan.anim.R;
import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.model.entities.CoachMarkDisplayState;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Avatar related utilities
 */
public class AvatarUtils {

    private static final String tag = AvatarUtils.class.getSimpleName();

    /**
     * Returns default Popup width
     * screen width - left padding - right padding
     */
    public static int getPopupWidth() {
        // For example, a screen width of 1080 with a margin of 24 gives 1080 - 48 = 1032.
        return CommonUtils.getScreenWidth() - 2 *
                CommonUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.popup_side_margins);
    }

    /**
     * Returns Current date in format of "yyyy-MM-dd"
     */
    public static String getCurrentDate() {
        // Locale.ENGLISH keeps the digits the same on every device, so the saved strings parse
        // back in isDayPassed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date currentDate = new Date(System.currentTimeMillis());
        Logger.debug(tag, dateFormat.format(currentDate));
        return dateFormat.format(currentDate);
    }

    public static boolean isDayPassed(String oldDate) {
        // Starts as true, so a string that fails to parse counts as a day having passed.
        boolean isDayChanged = true;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // Both values are parsed from day-only strings, so each sits at the start of its day.
            // Saved yesterday gives 1 day (true), saved today gives 0 (false), and a later date
            // gives a negative count (false).
            Date currentDate = dateFormat.parse(getCurrentDate());
            Date savedDate = dateFormat.parse(oldDate);
            long diff = currentDate.getTime() - savedDate.getTime();
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            if (days < 1) {
                isDayChanged = false;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return isDayChanged;
    }

    public static void showStreakPopups(View anchorView){
        // Either state, IN_PROGRESS or ADDED, blocks the streak avatars so they do not overlap a
        // coach mark.
        if (CoachMarkManager.getInstance().getDisplayState() == CoachMarkDisplayState.IN_PROGRESS ||
                CoachMarkManager.getInstance().getDisplayState() == CoachMarkDisplayState.ADDED){
            Logger.debug(tag, "There is a Coach mark display in progress , Avoid Avatar");
        } else {
            // STREAK_UPDATE is requested before STREAK_INFO, each with an empty subtype.
            AvatarAnimator.getInstance().showAvatar(AvatarEvent.STREAK_UPDATE, anchorView, "");
            AvatarAnimator.getInstance().showAvatar(AvatarEvent.STREAK_INFO, anchorView, "");
        }
    }
}
