/*
 * Holds the views of one course row: a title, plus a full item holder and a crash item holder,
 * each with its own title. The constructor finds the views once and exposes them as public fields
 * for the adapter to fill on each bind.
 */
package com.privovan.onboarding.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.privovan.onboarding.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * Parent view holder for course item of the {@link RecyclerView}
 * to render the course item by binding the corresponding view
 */
public class CourseItemViewHolder extends RecyclerView.ViewHolder {
    public NHTextView title, fullTitle, crashTitle;
    public LinearLayout fullItemHolder, crashItemHolder;

    public CourseItemViewHolder(final View itemView) {
        super(itemView);
        title = (NHTextView) itemView.findViewById(R.id.pref_course_list_itemtitle);
        fullItemHolder = (LinearLayout) itemView.findViewById(R.id.pref_course_full_itemholder);
        fullTitle = (NHTextView) itemView.findViewById(R.id.pref_course_full_title);
        crashItemHolder = (LinearLayout) itemView.findViewById(R.id.pref_course_crash_itemholder);
        crashTitle = (NHTextView) itemView.findViewById(R.id.pref_course_crash_title);
        // All three titles get the regular typeface once here, so binding code only has to set
        // text.
        FontUtils.applyFont(title, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(fullTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(crashTitle, FontType.RALNOFEN_REGULAR);
    }
}
