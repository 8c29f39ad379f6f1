/*
 * Tag chip for a post whose colours show one of three states: selected in TagManager, a user tag,
 * or plain. In detail mode it always shows the plain look and ignores clicks. Otherwise a click
 * reports the tag to the PostActionListener, then restyles from TagManager's state.
 */
package com.privovan.discussionboard.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.TagManager;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class TagChipView extends NHTextView implements View.OnClickListener {

    private final String logTag = TagChipView.class.getSimpleName();
    /**
     * Set once at construction; chooses between the fixed detail look and the clickable,
     * selection-driven look.
     */
    private boolean isDetail;

    private DiscussTag tag;
    private PostActionListener listener;

    public TagChipView(final Context context, boolean isDetail, final DiscussTag tag, final PostActionListener listener) {
        super(context);
        this.isDetail = isDetail;
        this.tag = tag;
        this.listener = listener;
        setupView();
        updateStyle();
    }

    private void setupView() {
        // The text size and side padding use the same dimensions that DiscussTagHolderView
        // measures with, so its width estimate matches the chip.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_textSize));
        setText(FontUtils.convertFont(tag.getName()));
        setMaxLines(1);
        setPadding(CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_sidePadding), 0,
                CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_sidePadding), 0);
        setEllipsize(TextUtils.TruncateAt.END);

        FontUtils.applyFont(TagChipView.this, FontType.RALNOFEN_REGULAR);
        setOnClickListener(this);
    }

    /**
     * Toggle the style for state
     */
    private void updateStyle() {

        // In detail page show only simple bounded chips
        if (isDetail) {
            Logger.debug(logTag, "This is detail special treatment ");
            setTextColor(CommonUtils.getColor(R.color.blue_color_4b72cb));
            setBackgroundResource(R.drawable.tag_drawable_notselected);
        } else {
            // This is selected
            if (TagManager.getInstance().isTagSelected(tag)) {
                setTextColor(CommonUtils.getColor(R.color.white_color));
                setBackgroundResource(R.drawable.tag_drawable_selected);
            } else {
                if (tag.isUserTag()) {
                    setTextColor(CommonUtils.getColor(R.color.red_color_f44336));
                    setBackgroundResource(R.drawable.tag_drawable_user);
                } else {
                    setTextColor(CommonUtils.getColor(R.color.blue_color_4b72cb));
                    setBackgroundResource(R.drawable.tag_drawable_notselected);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A null listener or detail mode makes the click do nothing. updateStyle runs after
        // onTagClicked, so the colours show any selection change the listener made.
        if ((null != listener) && !isDetail) {
            listener.onTagClicked(tag);
            updateStyle();
        }
    }
}
