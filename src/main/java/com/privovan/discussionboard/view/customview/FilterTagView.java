/*
 * Filter chip whose colours show whether TagManager currently lists its tag as selected. A click
 * passes the tag to the TagRemoveListener when the tag is already selected or fewer than three
 * tags are selected; otherwise it shows a limit message. After every click the style is read again
 * from TagManager, so it follows whatever the listener changed.
 */
package com.privovan.discussionboard.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.TagManager;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.view.listeners.TagRemoveListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class FilterTagView extends NHTextView implements View.OnClickListener {

    private final String logTag = FilterTagView.class.getSimpleName();
    private Context context;
    private DiscussTag tag;
    private TagRemoveListener listener;

    public FilterTagView(final Context context, DiscussTag tag, TagRemoveListener removeListener) {
        super(context);
        this.context = context;
        this.tag = tag;
        this.listener = removeListener;
        // setupView needs the tag to be set first, and updateStyle then paints the initial
        // selected or unselected state.
        setupView();
        updateStyle();
    }

    private void setupView() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_filter_textSize));
        setText(FontUtils.convertFont(tag.getName()));
        setMaxLines(1);
        setPadding(CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_filter_sidePadding), 0,
                CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_filter_sidePadding), 0);
        // With one line and end ellipsizing, a long name is cut off with an ellipsis instead of
        // the text wrapping onto a second line.
        setEllipsize(TextUtils.TruncateAt.END);
        FontUtils.applyFont(FilterTagView.this, FontType.RALNOFEN_REGULAR);
        setOnClickListener(this);
    }

    /**
     * Toggle the style for state
     */
    private void updateStyle() {
        if (TagManager.getInstance().isTagSelected(tag)) {
            setTextColor(CommonUtils.getColor(R.color.white_color));
            setBackgroundResource(R.drawable.tag_drawable_selected);
        } else {
            setTextColor(CommonUtils.getColor(R.color.blue_color_4b72cb));
            setBackgroundResource(R.drawable.tag_drawable_notselected);
        }
    }

    @Override
    public void onClick(View view) {
        if (TagManager.getInstance().isTagSelected(tag)) {
            listener.onTagRemoved(tag);
        } else if (TagManager.getInstance().getTags().size() < 3) {
            listener.onTagRemoved(tag);
        } else {
            Toast.makeText(context, R.string.discuss_al_filter_limit_msg, Toast.LENGTH_SHORT).show();
        }
        updateStyle();
    }
}
