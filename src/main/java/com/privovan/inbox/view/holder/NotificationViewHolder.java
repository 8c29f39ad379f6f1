/*
 * Looks up the views of one notification row once, when the holder is created, and keeps them in
 * public final fields so code that binds data to the row can reach them without repeated lookups.
 * The row has two parallel sets of views: a normal set (container, image, title, date, divider)
 * and a select-prefixed set for the selected look. The four text views get their typeface here, so
 * it carries over each time the holder is reused for another item unless other code changes it.
 */
package com.privovan.inbox.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privovan.inbox.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.NHImageView;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * Holder for the notification item view.
 */

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    /**
     * All fields are found in the same itemView, so both the normal and the selected set belong to
     * one row and are swapped on that row rather than on separate holders.
     */
    public final FrameLayout parentContainer;
    public final RelativeLayout container;
    public final RelativeLayout imageLayout;
    /**
     * Two image views are kept for the normal set, defaultImage and image, each found by its own
     * id.
     */
    public final NHImageView defaultImage;
    public final NHImageView image;
    public final NHTextView titleText;
    public final NHTextView dateText;
    public final ImageView divider;

    /**
     * Mirrors the fields above for the selected look, though this set has a single image and no
     * defaultImage or imageLayout.
     */
    public final RelativeLayout selectContainer;
    public final NHImageView selectImage;
    public final NHTextView selectTitleText;
    public final NHTextView selectDateText;
    public final ImageView selectDivider;

    public NotificationViewHolder(View itemView) {
        super(itemView);

        // Each cast assumes the layout declares that id with this view type; a wrong type throws
        // ClassCastException here, and an id absent from the layout leaves the field null.
        this.parentContainer = (FrameLayout) itemView.findViewById(R.id.notification_parent_container);
        this.container = (RelativeLayout) itemView.findViewById(R.id.notification_container);
        this.imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_layout);
        this.defaultImage = (NHImageView) itemView.findViewById(R.id.notification_default_image);
        this.image = (NHImageView) itemView.findViewById(R.id.notification_image);
        this.titleText = (NHTextView) itemView.findViewById(R.id.notification_title_text);
        this.dateText = (NHTextView) itemView.findViewById(R.id.notification_date_text);
        this.divider = (ImageView) itemView.findViewById(R.id.notification_divider);

        this.selectContainer = (RelativeLayout) itemView.findViewById(R.id.notification_select_container);
        this.selectImage = (NHImageView) itemView.findViewById(R.id.notification_select_image);
        this.selectTitleText = (NHTextView) itemView.findViewById(R.id.notification_select_title_text);
        this.selectDateText = (NHTextView) itemView.findViewById(R.id.notification_select_date_text);
        this.selectDivider = (ImageView) itemView.findViewById(R.id.notification_select_divider);

        // Fonts are applied once per holder, not on every bind.
        FontUtils.applyFont(titleText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(dateText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(selectTitleText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(selectDateText, FontType.RALNOFEN_REGULAR);
    }
}
