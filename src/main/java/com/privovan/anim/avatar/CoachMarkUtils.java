/*
 * Maps each CoachPreferences value to its coach text and drawable resource, and places the coach
 * text relative to a circular highlight. computeCoachRect puts a full-width band, inset by side
 * padding, on whichever side of the circle has more room. measureTextHeight supplies that band's
 * height with extra space added.
 */
package com.privovan.anim.avatar;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.privovan.anim.R;
import com.privovan.anim.preference.CoachPreferences;
import com.ralnofen.common.helper.common.CommonUtils;

public class CoachMarkUtils {

    /**
     * Determines Coach Text Based on CoachPreference.
     * @param coachPreferences Determines which coach
     * coach Text has to be set in popup
     */
    public static String getCoachText(CoachPreferences coachPreferences) {
        String text;
        switch (coachPreferences) {
            case HOME_EXAM_SWITCH:
                text = CommonUtils.getString(R.string.coach_exam_switch);
                break;
            case HOME_STEP:
                text = CommonUtils.getString(R.string.coach_step);
                break;
            case HOME_FILTER:
                text = CommonUtils.getString(R.string.coach_filter);
                break;
            case STEP_ADD_MORE:
                text = CommonUtils.getString(R.string.coach_addMore);
                break;
            case QUIZ:
                text = CommonUtils.getString(R.string.coach_quiz);
                break;
            case SAVE_ARTICLE:
                text = CommonUtils.getString(R.string.coach_save_article);
                break;
            case PROFILE_UNITS:
                text = CommonUtils.getString(R.string.coach_units);
                break;
            case INBOX:
                text = CommonUtils.getString(R.string.coach_inbox);
                break;
            case SIGN_IN:
                text = CommonUtils.getString(R.string.coach_signIn);
                break;
            // Values not listed above get empty text.
            default:
                text = "";
                break;
        }
        return text;
    }
    /**
     * Determines Coach drawable Based on CoachPreference.
     * @param coachPreferences Determines which coach
     * drawable has to be used
     */
    public static int getCoachPosition(CoachPreferences coachPreferences) {
        int resourceId;
        switch (coachPreferences) {
            case HOME_EXAM_SWITCH:
                resourceId = R.drawable.coach_down;
                break;
            case HOME_STEP:
                resourceId = R.drawable.coach_step_default;
                break;
            case HOME_FILTER:
                resourceId = R.drawable.coach_filter;
                break;
            case STEP_ADD_MORE:
                resourceId = R.drawable.coach_discuss;
                break;
            case QUIZ:
                resourceId = R.drawable.coach_quiz;
                break;
            case SAVE_ARTICLE:
                resourceId = R.drawable.coach_save_article;
                break;
            case PROFILE_UNITS:
                resourceId = R.drawable.coach_myunits;
                break;
            case INBOX:
                resourceId = R.drawable.coach_inbox;
                break;
            case SIGN_IN:
                resourceId = R.drawable.coach_signin_profile;
                break;
            default:
                // Values not listed above reuse the drawable chosen for SIGN_IN.
                resourceId = R.drawable.coach_signin_profile;
                break;
        }
        return resourceId;
    }


    public static RectF computeCoachRect(int centerX, int centerY, float radius, float textHeight) {
        final int padBelow = CommonUtils.getDimensionPixelSize(
                R.dimen.coach_screen_txt_below);
        final int padAbove = CommonUtils.getDimensionPixelSize(
                R.dimen.coach_screen_txt_above);
        final int padSideTxt = CommonUtils.getDimensionPixelSize(
                R.dimen.coach_screen_txt_sidePadding);

        RectF textRectangle = new RectF();
        // These are the edges of the square that bounds the circle.
        float left = centerX - radius, top = centerY - radius,
                right = centerX + radius, bottom = centerY + radius;

        int displayWidth = CommonUtils.getScreenWidth(),
                displayHeight = CommonUtils.getScreenHeight();

        // The horizontal span ignores centerX: the text always spans the screen width minus the
        // side padding on each side.
        textRectangle.left = padSideTxt;
        textRectangle.right = displayWidth - padSideTxt;
        // Compares the room below the circle with the room above it. For example, with a screen
        // height of 1920, centerY 500 and radius 100, top is 400 and bottom is 600. That leaves
        // 1320 below against 400 above, so the text starts padBelow under 600. When the two are
        // equal, the text goes above.
        if (displayHeight - bottom > top - 0) { //below bottom
            textRectangle.top = bottom + padBelow;
            textRectangle.bottom = textRectangle.top + textHeight;
        } else {  //above top
            // Placed above: the text ends padAbove pixels over the circle and extends up by
            // textHeight.
            textRectangle.bottom = top - padAbove;
            textRectangle.top = textRectangle.bottom - textHeight;
        }
        return textRectangle;
    }

    public static float measureTextHeight(String text, Paint textPaint) {

        // hint height measurement
        Rect hintBound = new Rect();
        // The bounds come from the actual glyphs of this string, so text without tall letters or
        // descenders measures shorter.
        textPaint.getTextBounds(text, 0, text.length(), hintBound);
        // Adds 75% spacing to the glyph height. For example, a glyph height of 40 gives 70.
        return hintBound.height() * 1.75f;
    }
}
