/*
 * Callback for a chosen course comm card and for a request to refresh.
 */
package com.privovan.home.view.callback2;

import com.privovan.home.model.entity.commcard.CourseCommCard;

public interface CourseCommCardListener {

    void onCourseCommCardSelected(CourseCommCard commCard);
    void onRefresh();
}
