/*
 * Replaces a container's content with a full-size error view. Its icon, message colour and button
 * label depend on which known error string is passed, and taps on that button are forwarded to a
 * retry listener. The container, context and listener are fixed at construction and reused by
 * every showError call.
 */
package com.privovan.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovan.common.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHButton;

/**
 * It is a helper class which will show ErrorUI layout when needed.
 */
public class ErrorLayoutHelper {

    private Context context;

    private ViewGroup container;
    /**
     * May be null; retry taps are then ignored.
     */
    private RetryListener listener;

    public ErrorLayoutHelper(ViewGroup container, Context context, RetryListener retryListener) {
        this.container = container;
        this.context = context;
        listener = retryListener;
    }

    public void showError(String errorMsg) {
        // Any earlier content or error view is dropped first, so repeated calls never stack error
        // views.
        container.removeAllViews();
        View errorView = LayoutInflater.from(context).inflate(R.layout.error_layout_full, null, false);
        ImageView imageView = (ImageView) errorView.findViewById(R.id.icon_error);
        NHButton retryButton = (NHButton) errorView.findViewById(R.id.msg_error_button);
        TextView msgError = (TextView) errorView.findViewById(R.id.msg_error);
        FontUtils.applyFont(msgError, FontType.RALNOFEN_REGULAR);
        // Matching is by exact equality with the localized resource strings, so errorMsg must be
        // non-null and identical to one of them to get its specific icon and label.
        if (errorMsg.equals(context.getResources().getString(R.string.error_no_content))) {
            imageView.setImageResource(R.drawable.no_content);
            msgError.setTextColor(context.getResources().getColor(R.color.grey_color_999999));
            msgError.setText(errorMsg);
            retryButton.setText(context.getResources().getString(R.string.refresh_btn_text));
        } else if (errorMsg.equals(context.getResources().getString(R.string.error_unexpected))) {
            imageView.setImageResource(R.drawable.unexpected_error);
            msgError.setTextColor(context.getResources().getColor(R.color.grey_color_999999));
            msgError.setText(errorMsg);
            retryButton.setText(context.getResources().getString(R.string.try_again_error_message));
        } else if (errorMsg.equals(context.getResources().getString(R.string.error_no_internet))) {
            imageView.setImageResource(R.drawable.no_internet);
            msgError.setText(errorMsg);
            retryButton.setText(context.getResources().getString(R.string.refresh_btn_text));
        } else {
            // Any other message falls back to the unexpected-error icon, shown in a darker grey
            // with a try-again label.
            imageView.setImageResource(R.drawable.unexpected_error);
            msgError.setTextColor(context.getResources().getColor(R.color.dark_grey_color_9B9B9B));
            msgError.setText(errorMsg);
            retryButton.setText(context.getResources().getString(R.string.try_again_error_message));
        }
        container.addView(errorView);
        // The listener field is read at click time, not when the view is built.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRetryClicked(view);
                }
            }
        });
    }

    /**
     * Interface for notifying the click event on retry button
     */
    public interface RetryListener {
        /**
         * Receives the retry button that was tapped.
         */
        void onRetryClicked(View v);
    }

}
