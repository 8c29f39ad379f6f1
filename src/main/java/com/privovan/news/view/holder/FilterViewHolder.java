/*
 * Holds one filter row for a RecyclerView: the constructor looks up the filter text view in the
 * inflated row once and applies the bold Ralnofen font to it, so binding code only has to set the
 * text.
 */
package com.privovan.news.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privovan.news.R;

import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class FilterViewHolder extends RecyclerView.ViewHolder {

    // region View
    public final NHTextView filterText;
    // endregion

    public FilterViewHolder(View itemView) {
        super(itemView);
        filterText = (NHTextView) itemView.findViewById(R.id.filter_text);
        FontUtils.applyFont(filterText, FontType.RALNOFEN_BOLD);
    }
}
