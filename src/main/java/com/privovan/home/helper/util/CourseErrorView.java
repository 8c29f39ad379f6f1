/*
 * Replaces the contents of a given container with an inflated error panel for a course state: 1
 * shows the access message and 2 the validity message. The panel's title and description use the
 * regular font. The container is made to swallow touches, so nothing beneath it reacts.
 */
package com.privovan.home.helper.util;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privovan.home.R;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class CourseErrorView {

    private final String TAG = CourseErrorView.class.getSimpleName();
    private Context context;
    private ViewGroup container;

    public CourseErrorView(ViewGroup viewParent, Context context) {
        this.container = viewParent;
        this.context = context;

    }

    public void showErrorState(int state) {

        // Inflated without a parent, so the layout root's own layout parameters are dropped and
        // the container's defaults apply when it is added.
        View errorView = LayoutInflater.from(context).inflate(R.layout.course_error_validity, null, false);
        ImageView errorIcon = (ImageView) errorView.findViewById(R.id.course_error_icon);
        NHTextView errorTitle = (NHTextView) errorView.findViewById(R.id.course_error_title);
        NHTextView errorDesc = (NHTextView) errorView.findViewById(R.id.course_error_desc);

        FontUtils.applyFont(errorTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(errorDesc, FontType.RALNOFEN_REGULAR);

        switch (state) {
            case 1:
                errorIcon.setImageResource(R.drawable.no_preference);
                errorTitle.setText(CommonUtils.getApplication().getString(R.string.course_access_title));
                errorDesc.setText(CommonUtils.getApplication().getString(R.string.course_access_desc));
                // Clearing first keeps only one error panel in the container when this is called
                // again.
                container.removeAllViews();
                container.addView(errorView);
                container.setVisibility(View.VISIBLE);
                break;
            case 2:
                errorIcon.setImageResource(R.drawable.course_valid_time);
                errorTitle.setText(CommonUtils.getApplication().getString(R.string.course_valid_title));
                errorDesc.setText(Html.fromHtml(CommonUtils.getApplication().getString(R.string.course_valid_desc)));
                container.removeAllViews();
                container.addView(errorView);
                container.setVisibility(View.VISIBLE);
                break;
            // Any other state, such as the 0 from HomeUtil.syncValidity, leaves the container's
            // views and visibility unchanged.
            default:
                Logger.debug(TAG, "It is OK or Unknown State , Ignore it");
                break;
        }


        // consume all touches so the views underneath do not receive them
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
