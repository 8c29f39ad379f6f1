/*
 * Draws a header line stating how many tags TagManager holds, then every tag from MetaDataManager
 * as a FilterTagView chip, wrapped into rows placed by absolute margins in a FrameLayout.
 * renderFilters clears and rebuilds all children on each call, so the header count and the chips
 * are read from the two managers at that moment. Each chip receives this view as its
 * TagRemoveListener; onTagRemoved passes the tag to TagManager.toggleTag and redraws.
 */
package com.privovan.discussionboard.view.customview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.MetaDataManager;
import com.privovan.discussionboard.model.TagManager;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.view.listeners.TagRemoveListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.font.TypefaceCache;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

/**
 * This class is responsible for rendering the filter view
 *
 */
public class DiscussFilterTagHolderView extends FrameLayout implements TagRemoveListener {
    private final String logTag = DiscussFilterTagHolderView.class.getSimpleName();
    private Context context;
    private int textSize;
    private Typeface typeface;
    private int itemHeight;
    private int sideMargins;
    private int sidePadding;
    private int verMargins;
    private int tagSpacing;

    public DiscussFilterTagHolderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DiscussFilterTagHolderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    public DiscussFilterTagHolderView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        init();
    }

    private void init() {
        textSize = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_filter_textSize);
        itemHeight = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_filter_itemHeight);
        // Margins and padding are stored doubled so one addition per chip covers both sides;
        // tagSpacing is 2dp doubled.
        sideMargins = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_filter_sideMargins) * 2;
        verMargins = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_filter_verMargins) * 2;
        sidePadding = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_filter_sidePadding) * 2;
        tagSpacing = CommonUtils.dpToPx(2, context) * 2;
        typeface = TypefaceCache.getInstance(CommonUtils.getApplication()).getTypeface(
                FontType.RALNOFEN_REGULAR);
        renderFilters();
    }

    public void renderFilters() {
        removeAllViews();

        // The header counts the tags in TagManager, not the chips drawn below, which come from
        // MetaDataManager.
        int numberOfTags = TagManager.getInstance().getTags().size();
        NHTextView filterName = new NHTextView(context);
        FontUtils.applyFont(filterName, FontType.RALNOFEN_REGULAR);

        filterName.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils
                .getDimensionPixelSize(R.dimen.discuss_filter_name_text_size));
        filterName.setTextColor(CommonUtils.getColor(R.color.grey_color_999999));
        filterName.setPadding(CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_sidePadding), 0, CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_sidePadding), 0);

        // Zero uses the plain message; one and more use the singular and plural format strings
        // with the count filled in.
        if (numberOfTags == 0) {
            filterName.setText(CommonUtils.getString(R.string.discuss_all_filter_msg));
        } else if (numberOfTags == 1) {
            filterName.setText(String.format(context.getResources().getString(R.string.discuss_all_filter_msg_select_one), numberOfTags));
        } else {
            filterName.setText(String.format(context.getResources().getString(R.string.discuss_all_filter_msg_select),
                    numberOfTags));
        }
        // The header sits 8dp from the top at x 0, in row 0 of the layout.
        FrameLayout.LayoutParams params = buildLayoutParams(CommonUtils.dpToPx(8, context), 0);
        addView(filterName, params);

        ArrayList<DiscussTag> tags = new ArrayList<DiscussTag>();
        // Copies MetaDataManager's tags into a new local list, which the loop below walks.
        tags.addAll(MetaDataManager.getInstance().getTags());

        // Row width is the screen width less the filter side margin on each side.
        int w_Max = CommonUtils.getScreenWidth() - CommonUtils.getDimensionPixelSize(R.dimen.discuss_filter_view_side_margins) * 2;
        int w_Available = w_Max;
        int w_drawn = 0;

        // Chips start at row 1 because row 0 is left for the header; with itemHeight 30 and
        // verMargins 8 the first chip row is at 46 and the next at 84.
        int row = 1;
        for (int i = 0; i < tags.size(); i++) {
            DiscussTag tag = tags.get(i);
            Rect rect = measureTag(tag);

            // Chip width is text width plus doubled padding, doubled margin and spacing, clamped
            // to the row so an overlong tag fills one row alone.
            int w = rect.width() + sidePadding + sideMargins + tagSpacing;
            w = w >= w_Max ? w_Max : w;
            Logger.debug(logTag, "item N :" + tag.getName() + " W :" + w + " H : " + itemHeight);
            Logger.debug(logTag, "w_Available : " + w_Available + "w_drawn : " + w_drawn);
            // Wraps when the chip exceeds the space left: a 120px chip after 250px used on a 300px
            // row starts the next row at x 0.
            if (w_Available < w) {
                row = row + 1;
                w_Available = w_Max;
                w_drawn = 0;
            }

            int x = w_drawn;
            int y = verMargins + (itemHeight + verMargins) * row;

            FilterTagView tagView = new FilterTagView(context, tag, this);
            params = buildLayoutParams(y, x);
            addView(tagView, params);
            w_drawn = w_drawn + w;
            w_Available = w_Available - w;
        }
    }

    private FrameLayout.LayoutParams buildLayoutParams(int y, int x) {
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(x, y, 0, 0);
        return params;
    }

    private Rect measureTag(DiscussTag tag) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.getTextBounds(tag.getName(), 0, tag.getName().length(), bounds);
        return bounds;
    }

    @Override
    public void onTagRemoved(DiscussTag tag) {
        // The view keeps no tag state of its own, so it redraws after TagManager changes to
        // refresh both the header count and the chips.
        TagManager.getInstance().toggleTag(tag);
        renderFilters();
    }


}
