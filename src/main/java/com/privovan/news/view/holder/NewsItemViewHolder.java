/*
 * Caches the views of one news story row so a RecyclerView adapter can bind stories without
 * repeated lookups. The constructor finds each child by id in the given row view, then applies
 * fonts: regular Ralnofen for the timestamp and source name, and Noto Sans regular for the title.
 */
package com.privovan.news.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.news.R;
import com.privovan.news.helper.font.NewsFontType;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.NHImageView;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class NewsItemViewHolder extends RecyclerView.ViewHolder {

    // region View
    public FrameLayout imageFrame;
    public ImageView logoImage;
    public TextView titleText;
    public NHTextView timestampText;
    public NHTextView sourceNameText;
    public ImageView playIcon;
    public RelativeLayout storyLayout;
    public View divider;
    // endregion

    public NewsItemViewHolder(View itemView) {
        super(itemView);
        imageFrame = (FrameLayout) itemView.findViewById(R.id.image_frame);
        logoImage = (ImageView) itemView.findViewById(R.id.news_image_logo);
        titleText = (TextView) itemView.findViewById(R.id.news_item_title);
        timestampText = (NHTextView) itemView.findViewById(R.id.timestamp);
        sourceNameText = (NHTextView) itemView.findViewById(R.id.source_name);
        // The play icon is found as an NHImageView but kept in a plain ImageView field, so callers
        // only get the ImageView API.
        playIcon = (NHImageView) itemView.findViewById(R.id.news_play_icon);
        storyLayout = (RelativeLayout) itemView.findViewById(R.id.news_story_layout);
        divider = itemView.findViewById(R.id.divider);

        FontUtils.applyFont(timestampText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(sourceNameText, FontType.RALNOFEN_REGULAR);
        // The title goes through the news module's FontUtils, written out in full because the
        // imported FontUtils is the common one.
        com.privovan.news.helper.font.FontUtils.applyFont(titleText, NewsFontType.NOTO_SANS_REGULAR);
    }
}
