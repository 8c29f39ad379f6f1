/*
 * Shows a modal, screen-wide dropdown list of unit filters, backed by a UnitFilterAdapter that
 * gets the caller's listener for item taps. It is set up like CourseFilterPopup, but its height
 * always wraps its content, and it registers no dismiss listener and records no analytics.
 */
package com.privovan.home.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;

import com.privovan.home.R;
import com.privovan.home.model.entity.UnitFilter;
import com.privovan.home.view.adapter.UnitFilterAdapter;
import com.privovan.home.view.callback.UnitFilterListener;
import com.ralnofen.common.helper.common.CommonUtils;

import java.util.List;

public class UnitFilterPopup extends ListPopupWindow {

    public UnitFilterPopup(Context context, List<UnitFilter> data,
                           UnitFilterListener listener) {
        super(context);
        setModal(true);
        setWidth(CommonUtils.getScreenWidth());
        setVerticalOffset(context.getResources().getDimensionPixelSize(R.dimen.filter_vertical_offset));
        setHeight(WRAP_CONTENT);
        // The custom animation style is applied only below API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setAnimationStyle(R.style.FilterAnimation);
        }
        setBackgroundDrawable((ColorDrawable) ContextCompat
                .getDrawable(context, R.drawable.transparent_drawable));
        setAdapter(new UnitFilterAdapter(context,
                R.layout.list_filter_item, data, listener));
    }
}
