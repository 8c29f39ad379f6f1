package com.privovan.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.common.R;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;

/**
 * It is a helper util class which will handle the status error like UNEXPECTED,Network etc
 *
 */
public class ErrorUtils {
    private static final String TAG = ErrorUtils.class.getSimpleName();

    /**
     *
     * @param errorLayoutHelper  actual helper class which will show the error view on UI
     * @param status   status object coming from network , if null an UNEXPECTED error is shown
     */
    public static void showStatusError(Context context, ErrorLayoutHelper errorLayoutHelper, Status status) {

        // Context can be null when a fragment outlives its activity; then nothing is shown.
        if (null == context) {
            Logger.debug(TAG, "No context here , Return [Happens when fragment alive , activity kill happen");
            return;
        }

        if (status != null) {
            StatusError statusError = status.getCodeType();

            // CONVERSION and HTTP errors reuse the unexpected-error text. A StatusError not listed
            // here shows nothing and leaves the container as it was. A null code type throws
            // NullPointerException at the switch.
            switch (statusError) {
                case NETWORK_ERROR:
                    errorLayoutHelper.showError(context.getResources().getString(R.string.error_no_internet));

                    break;

                case UNEXPECTED_ERROR:
                    errorLayoutHelper.showError(context.getResources().getString(R.string.error_unexpected));

                    break;
                case CONVERSION_ERROR:
                    errorLayoutHelper.showError(context.getResources().getString(R.string.error_unexpected));

                    break;

                case HTTP_ERROR:
                    errorLayoutHelper.showError(context.getResources().getString(R.string.error_unexpected));

                    break;
                case NO_CONTENT_ERROR:
                    errorLayoutHelper.showError(context.getResources().getString(R.string.error_no_content));

                    break;

            }
        } else {
            // A missing status is treated as an unexpected error.
            errorLayoutHelper.showError(context.getResources().getString(R.string.error_unexpected));
            return;
        }

    }

    /**
     * Shows or hides the given view group.
     * @param linearLayout view group whose visibility is changed
     * @param isVisible true to show it, false to hide it
     */
    public static void setGroupVisible(ViewGroup linearLayout, boolean isVisible) {

        if (isVisible) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the hidden group takes no layout space.
            linearLayout.setVisibility(View.GONE);
        }
    }

}
