/*
 * Wraps a CourseStepItemView that is itself the row view, and keeps a typed reference so binding
 * code needs neither a cast nor a lookup.
 */
package com.privovan.home.view.viewholder;

import android.support.v7.widget.RecyclerView;

import com.privovan.home.customview.CourseStepItemView;

public class CourseStepViewHolder extends RecyclerView.ViewHolder {

    public CourseStepItemView courseStepItemView;

    public CourseStepViewHolder(CourseStepItemView courseStepItemView) {
        super(courseStepItemView);
        this.courseStepItemView = courseStepItemView;
    }

}
