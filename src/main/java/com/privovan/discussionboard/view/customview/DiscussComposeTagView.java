/*
 * Lays out the tags chosen for a new post as chips in a FrameLayout, wrapping them into rows by
 * absolute left and top margins, and puts a text input below the last row. renderTags rebuilds
 * every child from scratch, so the tags list is the only state, and each change to it is followed
 * by a re-render. Keys from the input drive onEnterKey, which builds a user tag and sends it
 * through onTagAdded, and onDeleteKey, which drops the last tag when the input is empty. Typed
 * text goes to a suggestion popup built from MetaDataManager's tags, which also receives this
 * view.
 */
package com.privovan.discussionboard.view.customview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.MetaDataManager;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.util.DiscussLayoutUtils;
import com.privovan.discussionboard.view.listeners.TagAddListener;
import com.privovan.discussionboard.view.listeners.TagInputListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.TypefaceCache;

import java.util.ArrayList;

public class DiscussComposeTagView extends FrameLayout implements TagAddListener,
        TagInputListener {
    private final String logTag = DiscussComposeTagView.class.getSimpleName();
    private Context context;
    private int textSize;
    private Typeface typeface;
    private int itemHeight;
    private int sideMargins;
    private int verMargins;
    private int sidePadding;
    private int tagSpacing;
    private DiscussTagEditText tagInput;
    private TagSuggestionPopup suggestionPopup;
    /**
     * Live list of chosen tags; renderTags draws from it, and getTags hands out this same
     * instance.
     */
    private ArrayList<DiscussTag> tags = new ArrayList<DiscussTag>();

    public DiscussComposeTagView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public DiscussComposeTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DiscussComposeTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        textSize = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_textSize);
        itemHeight = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_itemHeight);
        // Side margins, vertical margins and side padding are stored doubled, so one addition per
        // chip in renderTags covers both of its sides; tagSpacing is likewise 2dp doubled, 4dp in
        // all.
        sideMargins = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_sideMargins) * 2;
        verMargins = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_verMargins) * 2;
        sidePadding = CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_sidePadding) * 2;
        tagSpacing = CommonUtils.dpToPx(2,context) * 2;
        typeface = TypefaceCache.getInstance(CommonUtils.getApplication()).getTypeface(
                FontType.RALNOFEN_REGULAR);
        // The popup must exist before renderTags runs, since renderTags calls onExpand on it; tags
        // is still empty here, so this first render adds only the input field.
        setupSuggestionPopup();
        renderTags(tags);
    }

    public void renderTags(ArrayList<DiscussTag> tags) {

        suggestionPopup.onExpand();
        removeAllViews();
        // w_Max is the row width from DiscussLayoutUtils, w_Available is what is left on the
        // current row, and w_drawn is the x offset of the next chip.
        int w_Available = DiscussLayoutUtils.getComposeTagWidth(6);
        int w_Max = w_Available;
        int w_drawn = 0;
        int row = 0;
        for (int i = 0; i < tags.size(); i++) {
            DiscussTag tag = tags.get(i);
            Rect rect = measureTag(tag);
            // Chip width is the text bounds plus doubled padding, doubled margin and spacing,
            // clamped to the row width, so an overlong tag still fits an empty row and never wraps
            // from one.
            int w = rect.width() + sidePadding + sideMargins + tagSpacing;
            w = w >= w_Max ? w_Max : w;

            Logger.debug(logTag, "item N :" + tag.getName() + " W :" + w + " H : " + itemHeight);
            Logger.debug(logTag, "w_Available : " + w_Available);
            // Wraps when the chip does not fit the rest of the row. Example: with a 300px row and
            // chips 120, 150 and 80 wide, the first two sit at x 0 and 120 leaving 30, so the
            // third moves to row 1 at x 0.
            if (w_Available < w) {
                row = row + 1;
                w_Available = w_Max;
                w_drawn = 0;
            }
            int x = w_drawn;
            // Top edge of the chip's row: itemHeight 30 and verMargins 8 put row 0 at 8 and row 1
            // at 46.
            int y = verMargins + (itemHeight + verMargins) * row;

            TagChipView chip = new TagChipView(context, false, tag, null);
            FrameLayout.LayoutParams params = buildLayoutParams(y, x);
            addView(chip, params);
            w_drawn = w_drawn + w;
            w_Available = w_Available - w;
        }

        // Replaces the input removed by removeAllViews; the tagInput field now points at this new
        // instance, which the key handlers read.
        tagInput = new DiscussTagEditText(context);
        tagInput.setTagInputListener(this);
        tagInput.requestFocus();
        int height = CommonUtils.dpToPx(40, context);

        FrameLayout.LayoutParams newLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        // With no tags the input sits at the top; otherwise its top margin is one row step per
        // used row, so row 0 with itemHeight 30 and verMargins 8 gives 38.
        if (tags.size() == 0) {
            addView(tagInput, newLayout);
        } else {
            newLayout.setMargins(0, (row + 1) * (itemHeight + verMargins), 0, 0);
            addView(tagInput, newLayout);
        }

    }

    public ArrayList<DiscussTag> getTags() {
        return tags;
    }

    /**
     * Places a child at (x, y) by its left and top margins at wrap-content size; note the
     * arguments come y first.
     */
    private FrameLayout.LayoutParams buildLayoutParams(int y, int x) {
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(x, y, 0, 0);
        return params;
    }

    /**
     * Measures the tag name's tight text bounds with this view's text size and typeface; only the
     * width is used. The name must be non-null because its length is read.
     */
    private Rect measureTag(DiscussTag tag) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.getTextBounds(tag.getName(), 0, tag.getName().length(), bounds);
        return bounds;
    }

    public void removeLastTag() {
        // After a render the children are one chip per tag plus the input, so more than one child
        // means there is a tag to remove.
        if (getChildCount() > 1) {
            tags.remove(tags.size() - 1);
            renderTags(tags);
        }
    }

    @Override
    public void onDeleteKey() {
        // Delete on an input the helper reports as null or blank removes the last chip, so
        // repeated presses walk back through the tags.
        if (CommonUtils.isNullOrBlank(tagInput.getText().toString())) {
            removeLastTag();
        }
    }

    @Override
    public void onEnterKey() {

        // TextUtils.isEmpty only rejects empty text, so input made only of spaces still becomes a
        // tag.
        if (!TextUtils.isEmpty(tagInput.getText().toString())) {
            DiscussTag tag = new DiscussTag();
            // The id is the new object's identity hash, not a server id; setUserTag marks the tag
            // as typed by the user.
            tag.setId(Long.valueOf(System.identityHashCode(tag)));
            tag.setName(tagInput.getText().toString());
            tag.setUserTag(true);
            onTagAdded(tag);
        }
    }

    private void setupSuggestionPopup() {
        suggestionPopup = new TagSuggestionPopup(context, MetaDataManager.getInstance().getTags(),
                this);
        suggestionPopup.setAnchorView(this);
    }

    @Override
    public void onTextChanged(CharSequence searchText) {
        suggestionPopup.filterSuggestions(searchText);
    }

    @Override
    public void onTagAdded(DiscussTag tag) {
        // At most three tags are kept, and a fourth add only shows a toast. Duplicates are found
        // by contains, which uses DiscussTag's equals, and also only toast; otherwise the tag is
        // appended and the chips redrawn.
        if(tags.size()>=3){
            Logger.debug(logTag,"Only Mx tags are allowed");
            Toast.makeText(context, CommonUtils.getString(R.string.discuss_max_three_tags), Toast.LENGTH_SHORT).show();
        }else if (tags.contains(tag)) {
            Toast.makeText(context, CommonUtils.getString(R.string.discuss_already_added), Toast.LENGTH_SHORT).show();
        }else if (!tags.contains(tag)) {
            tags.add(tag);
            renderTags(tags);
        }
    }


}
