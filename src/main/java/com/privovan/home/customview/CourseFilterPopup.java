/*
 * Shows a modal, screen-wide dropdown list of course filters, backed by a CourseFilterAdapter that
 * receives the caller's listener for item taps. The constructor sets size, vertical offset,
 * animation and a transparent background, and records a referrer with the analytics helper each
 * time a popup is built. Any dismissal is reported back through the same listener.
 */
package com.privovan.home.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.analytics.HomeReferrer;
import com.privovan.home.model.entity.course.mem.CourseFilterMem;
import com.privovan.home.view.adapter.CourseFilterAdapter;
import com.privovan.home.view.callback.CourseFilterListener;
import com.ralnofen.common.helper.common.CommonUtils;

import java.util.List;

public class CourseFilterPopup extends ListPopupWindow implements
        PopupWindow.OnDismissListener {
    private CourseFilterListener filterListener;

    public CourseFilterPopup(Context context, List<CourseFilterMem> data,
                             CourseFilterListener listener) {
        super(context);
        this.filterListener = listener;
        setModal(true);
        setWidth(CommonUtils.getScreenWidth());
        setOnDismissListener(this);
        setVerticalOffset(context.getResources().getDimensionPixelSize(R.dimen.filter_vertical_offset));
        // The custom animation style is applied only below API 23 (Marshmallow); newer devices
        // keep the default popup animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setAnimationStyle(R.style.FilterAnimation);
        }
        // The height is fixed to course_filter_list_height only when there are more items than the
        // filter_max_items integer, so long lists scroll inside a bounded popup; shorter lists
        // keep the popup's default height.
        if(data.size()>CommonUtils.getApplication().getApplicationContext().getResources().getInteger(R.integer.filter_max_items))
            setHeight(context.getResources().getDimensionPixelSize(R.dimen.course_filter_list_height));
        setBackgroundDrawable((ColorDrawable) ContextCompat
                .getDrawable(context, R.drawable.transparent_drawable));
        setAdapter(new CourseFilterAdapter(context,
                R.layout.list_filter_item, data, listener));
        HomeAnalyticsHelper.trackReferrer(HomeReferrer.HOME_COURSE_TIMELINE);
    }

    @Override
    public void onDismiss() {
        // Every dismissal calls onRetry on the listener given to the constructor, including one
        // that follows an item tap.
        filterListener.onRetry();
    }
}
