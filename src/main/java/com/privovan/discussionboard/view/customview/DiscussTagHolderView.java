/*
 * Lays out tag chips in rows of a fixed width computed from a layout weight, placing each row's
 * chips from its right edge leftward using absolute margins inside a FrameLayout. Each chip's
 * width is estimated from the text bounds of its name plus padding, margins and spacing read once
 * at construction. The estimate uses the same text size, typeface and side padding as the
 * TagChipView that is added. A chip that does not fit in what is left of the row starts a new row,
 * whose top margin is the row index times the row height.
 */
package com.privovan.discussionboard.view.customview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.util.DiscussLayoutUtils;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.TypefaceCache;

import java.util.ArrayList;

public class DiscussTagHolderView extends FrameLayout {

    private final String logTag = DiscussTagHolderView.class.getSimpleName();

    private int textSize;
    private int itemHeight;
    private int horizontalMargin;
    private int verticalMargin;
    private int horizontalPadding;
    private int spacing;

    private Context context;
    private Typeface typeface;

    public DiscussTagHolderView(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DiscussTagHolderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DiscussTagHolderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        textSize = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_textSize);
        itemHeight = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_itemHeight);
        // The side, vertical and padding dimensions are doubled because each applies to both sides
        // of a chip; spacing is likewise 2 dp on each side.
        horizontalMargin = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_sideMargins) * 2;
        verticalMargin = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_verMargins) * 2;
        horizontalPadding = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_sidePadding) * 2;
        spacing = CommonUtils.dpToPx(2, context) * 2;

        typeface = TypefaceCache.getInstance(CommonUtils.getApplication()).getTypeface(FontType.RALNOFEN_REGULAR);
    }

    public void layoutTags(ArrayList<DiscussTag> tagItems, boolean isDetail, PostActionListener postActionListener) {

        // Clear current layout
        removeAllViews();

        // The row width comes from DiscussLayoutUtils and the layout weight, not from this view's
        // own measured width.
        int postWidth = DiscussLayoutUtils.getPostWidth(CommonUtils.getInteger(R.integer.discuss_tag_layout_weight));
        int availableWidth = postWidth;

        // Width used in the current row and the current row index
        int activeWidth = 0;
        int activeRowCounter = 0;
        // Do the chip layout
        for (int index = 0; index < tagItems.size(); index++) {
            DiscussTag tag = tagItems.get(index);
            int activeItemWidth = measureTag(tag).width() + horizontalPadding + horizontalMargin + spacing;
            // A name wider than a whole row is clamped to the row width, so it ends up alone on
            // its row with a left margin of 0.
            if (activeItemWidth >= postWidth) {
                activeItemWidth =  postWidth;
            }

            Logger.debug(logTag, "item N :" + tag.getName() + " W :" + activeItemWidth + " H : " + itemHeight);
            Logger.debug(logTag, "w_Available : " + availableWidth);

            // Wrap check example: with a row width of 300 and items of 120 and 150, available
            // space drops from 300 to 180 to 30. An item of 40 then starts row 1 with the full 300
            // again.
            if (availableWidth < activeItemWidth) {
                //make a new row
                ++activeRowCounter;
                availableWidth = postWidth;
                activeWidth = 0;
            }

            //Add the chip view
            int activeTopMargin = activeRowCounter * (itemHeight + verticalMargin);
            // The left margin puts each chip's right edge where the previous chip's left edge was;
            // with a row width of 300, items of 120 and 150 get margins 180 and 30.
            addView(new TagChipView(context, isDetail, tag, postActionListener), createLayoutParams(activeTopMargin, postWidth - activeWidth - activeItemWidth));
            activeWidth += activeItemWidth;
            availableWidth -= activeItemWidth;
        }
    }

    /**
     * Create LayoutParams for a chip
     *
     * @param topMargin Top margin of chip
     * @param leftMargin Left margin of chip
     * @return Layout params updated
     */
    private FrameLayout.LayoutParams createLayoutParams(int topMargin, int leftMargin) {
        FrameLayout.LayoutParams layoutParams;

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        return layoutParams;
    }


    /**
     * Measure the text bounds of a tag name
     *
     * @param tagEntity tag to measure
     * @return bounds of the tag name text
     */
    private Rect measureTag(DiscussTag tagEntity) {
        // A new Paint is made on each call with the chips' text size and typeface. The bounds
        // cover the drawn name only, and layoutTags adds padding, margins and spacing to their
        // width.
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.getTextBounds(tagEntity.getName(), 0, tagEntity.getName().length(), bounds);
        return bounds;
    }
}
