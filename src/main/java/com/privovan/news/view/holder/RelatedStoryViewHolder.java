/*
 * Caches the views of one related-story row: the constructor looks up the layout, the title and
 * the divider image by id, then applies the regular Ralnofen font to the title, so binding code
 * only sets content and visibility.
 */
package com.privovan.news.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privovan.news.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class RelatedStoryViewHolder extends RecyclerView.ViewHolder {

    // region View
    public LinearLayout storyLayout;
    public NHTextView titleText;
    public ImageView divider;
    // endregion

    public RelatedStoryViewHolder(View itemView) {
        super(itemView);
        storyLayout = (LinearLayout) itemView.findViewById(R.id.related_story_layout);
        titleText = (NHTextView) itemView.findViewById(R.id.related_story_title);
        divider = (ImageView) itemView.findViewById(R.id.related_stories_divider);
        FontUtils.applyFont(titleText, FontType.RALNOFEN_REGULAR);
    }
}
