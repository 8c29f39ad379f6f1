/*
 * Looks up the views of one category row once, when the holder is created, and keeps them in
 * public fields so an adapter can fill them on each bind without searching the view tree again.
 * The constructor also sets the typefaces a single time: regular for the title and description,
 * bold for the exam-selected text.
 */
package com.privovan.onboarding.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privovan.onboarding.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * Parent view holder for category item of the {@link RecyclerView}
 * to render the category item by binding the corresponding view
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout topContainer;
    public NHTextView title, description, examSelected;
    public ImageView toggle, addButton;
    public FrameLayout subcategoryItems;

    /**
     * Each cast assumes the inflated row layout declares these ids with these view types. A
     * mismatch throws ClassCastException here, at creation, rather than later during binding.
     */
    public CategoryViewHolder(View itemView) {
        super(itemView);
        topContainer = (RelativeLayout) itemView.findViewById(R.id.recycler_category_topContainer);
        title = (NHTextView) itemView.findViewById(R.id.recycler_category_item_title);
        description = (NHTextView) itemView.findViewById(R.id.recycler_category_item_desc);
        toggle = (ImageView) itemView.findViewById(R.id.recycler_category_toggle);
        addButton = (ImageView) itemView.findViewById(R.id.recycler_category_add);
        examSelected = (NHTextView) itemView.findViewById(R.id.recycler_category_examSelected);
        subcategoryItems = (FrameLayout) itemView.findViewById(R.id.layout_subcategory_items);

        FontUtils.applyFont(title, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(description, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(examSelected, FontType.RALNOFEN_BOLD);
    }
}
