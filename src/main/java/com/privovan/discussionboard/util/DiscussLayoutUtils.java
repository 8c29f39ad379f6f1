package com.privovan.discussionboard.util;

import com.privovan.discussionboard.R;
import com.ralnofen.common.helper.common.CommonUtils;

/**
 * Pixel widths available to rows of tag chips.
 */
public class DiscussLayoutUtils {

    /**
     * The screen width less marginDp on each side (compose screen).
     */
    public static int getComposeTagWidth(int marginDp) {
        return CommonUtils.getScreenWidth() - CommonUtils.dpToPx(marginDp, CommonUtils.getApplication()) * 2;
    }

    /**
     * layoutWeight tenths of a post card's inner width (screen less the card's side margins).
     */
    public static int getPostWidth(int layoutWeight) {
        int cardWidth = CommonUtils.getScreenWidth()
                - CommonUtils.getDimensionPixelSize(R.dimen.discuss_view_side_margins) * 2;
        return cardWidth * layoutWeight / 10;
    }
}
