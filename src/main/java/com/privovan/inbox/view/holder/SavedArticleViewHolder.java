/*
 * Caches the views of one saved-article row when the holder is created and exposes them as public
 * final fields for whatever binds article data to the row. Like the notification holder, it keeps
 * a normal set and a selected-prefixed set; in the selected set a delete layout and delete logo
 * take the place of the logo image. Typefaces are set up front with two helpers: the common
 * FontUtils for time and source text, and the news module's FontUtils for the titles.
 */
package com.privovan.inbox.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.inbox.R;
import com.privovan.news.helper.font.NewsFontType;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * Holder for the saved article item view.
 */

public class SavedArticleViewHolder extends RecyclerView.ViewHolder {

    public final FrameLayout parentLayout;
    public final LinearLayout savedContainer;
    public final ImageView logoImage;
    /**
     * The titles are plain TextViews, not NHTextView, and are styled with the news font helper
     * below.
     */
    public final TextView titleText;
    public final NHTextView timeText;
    public final NHTextView sourceText;
    public final RelativeLayout storyLayout;
    /**
     * Kept as a plain View, so the layout may use any view type for the divider.
     */
    public final View divider;

    public final LinearLayout selectedContainer;
    /**
     * The selected set has no logo image; this layout and deleteLogo fill that slot instead.
     */
    public final LinearLayout deleteLayout;
    public final ImageView deleteLogo;
    public final TextView selectedTitleText;
    public final NHTextView selectedTimeText;
    public final NHTextView selectedSourceText;
    public final RelativeLayout selectedStoryLayout;
    public final View selectedDivider;

    public SavedArticleViewHolder(View itemView) {
        super(itemView);

        // Each cast assumes the layout declares that id with this view type; a wrong type throws
        // ClassCastException, and an absent id leaves the field null.
        this.parentLayout = (FrameLayout) itemView.findViewById(R.id.article_parent_layout);
        this.savedContainer = (LinearLayout) itemView.findViewById(R.id.saved_article_container);
        this.logoImage = (ImageView) itemView.findViewById(R.id.savedarticle_image_logo);
        this.titleText = (TextView) itemView.findViewById(R.id.savedarticle_item_title);
        this.timeText = (NHTextView) itemView.findViewById(R.id.savedarticle_time);
        this.sourceText = (NHTextView) itemView.findViewById(R.id.savedarticle_source);
        this.storyLayout = (RelativeLayout) itemView.findViewById(R.id.savedarticle_story_layout);
        // Found without a cast, matching the View field type.
        this.divider = itemView.findViewById(R.id.divider);

        this.selectedContainer = (LinearLayout) itemView.findViewById(R.id.selected_saved_article_container);
        this.deleteLayout = (LinearLayout) itemView.findViewById(R.id.selected_savedarticle_delete_layout);
        this.deleteLogo = (ImageView) itemView.findViewById(R.id.selected_savedarticle_delete_logo);
        this.selectedTitleText = (TextView) itemView.findViewById(R.id.selected_savedarticle_item_title);
        this.selectedTimeText = (NHTextView) itemView.findViewById(R.id.selected_savedarticle_time);
        this.selectedSourceText = (NHTextView) itemView.findViewById(R.id.selected_savedarticle_source);
        this.selectedStoryLayout = (RelativeLayout) itemView.findViewById(R.id.selected_savedarticle_story_layout);
        this.selectedDivider = itemView.findViewById(R.id.selected_divider);

        FontUtils.applyFont(timeText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(sourceText, FontType.RALNOFEN_REGULAR);
        // Called by its full name because the imported FontUtils from the common module has the
        // same simple name; it takes a NewsFontType rather than a FontType.
        com.privovan.news.helper.font.FontUtils.applyFont(titleText, NewsFontType.NOTO_SANS_REGULAR);
        FontUtils.applyFont(selectedTimeText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(selectedSourceText, FontType.RALNOFEN_REGULAR);
        com.privovan.news.helper.font.FontUtils.applyFont(selectedTitleText, NewsFontType.NOTO_SANS_REGULAR);
    }
}
