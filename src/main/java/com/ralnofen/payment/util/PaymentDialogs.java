/*
 * Builds payment UI pieces: a two-button alert dialog, an error view, and lookups of currency and
 * environment. showAlertDialog inflates the dialog layout, applies the app fonts to every text and
 * routes each button tap to a PaymentDialogListener, using dismissDialog to close it.
 * showErrorView fills an existing error layout's image, description and retry text according to
 * the Status code type and reports retry taps to its listener. getCurrencyType and getEnvironment
 * map the stored currency preference and the app config to CurrencyType and PaymentEnvironment
 * values.
 */
package com.ralnofen.payment.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.config.AppConfig;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.model.entity.CurrencyType;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.payment.R;
import com.ralnofen.payment.model.PaymentDialogListener;
import com.ralnofen.payment.model.entity.PaymentEnvironment;

/**
 * This class shows alert dialogs and error views
 */
public class PaymentDialogs {

    /**
     * This method shows alert dialog with custom fonts.
     *
     * @param context Base context
     * @param message Alert Message
     * @param title   Dialog title
     */
    public static void showAlertDialog(final Context context, final String message, final String title, final String negativeAction, final String positiveAction, final PaymentDialogListener listener) {
        // Built in code with no title feature and a null window background, so the window adds no
        // frame of its own around the inflated layout.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(null);

        LayoutInflater mInflater = LayoutInflater.from(context);

        // Inflated with no parent, so the root's XML layout parameters are dropped; the window
        // size is set explicitly before showing.
        final LinearLayout dialogLayout = (LinearLayout) mInflater.inflate(R.layout.payment_alert_dialog, null);

        TextView titleText = (TextView) dialogLayout.findViewById(R.id.tv_application_dialog_title);
        TextView contentText = (TextView) dialogLayout.findViewById(R.id.tv_application_dialog_content);
        final TextView positiveActionText = (TextView) dialogLayout.findViewById(R.id.positiveAction);
        final TextView negativeActionText = (TextView) dialogLayout.findViewById(R.id.negativeAction);

        FontUtils.applyFont(titleText, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(contentText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(positiveActionText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(negativeActionText, FontType.RALNOFEN_REGULAR);

        // A null or blank title leaves the title view at whatever visibility the layout gives it;
        // only a real title is set and forced visible.
        if (!CommonUtils.isNullOrBlank(title)) {
            titleText.setText(FontUtils.convertFont(title));
            titleText.setVisibility(View.VISIBLE);
        }

        // The message is font-converted and then parsed as HTML, so markup in it renders;
        // LinkMovementMethod makes its links tappable and Linkify also turns plain web URLs into
        // links.
        contentText.setText(Html.fromHtml(FontUtils.convertFont(message)));
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(contentText, Linkify.WEB_URLS);
        positiveActionText.setText(FontUtils.convertFont(positiveAction));
        negativeActionText.setText(FontUtils.convertFont(negativeAction));

        // The negative button dismisses before calling back, while the positive one calls back
        // first, so that listener still sees the dialog showing. Both report 0 and the button's
        // label as given (the shown text is font-converted, so it would not equal the label).
        negativeActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
                listener.onDialogAction(v, 0, negativeAction);

            }
        });

        positiveActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDialogAction(v, 0, positiveAction);
                dismissDialog(dialog);
            }
        });

        // The content is set first and the size applied after it, before show: full width, height
        // fitted to the content, centred on screen.
        dialog.setContentView(dialogLayout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Does nothing for null or an already hidden dialog, so either button handler can call it
     * without checking state first.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * This method is responsible for showing error view on the basis of code type
     *
     * @param rootLayout          The rootNestedScrollView on which error view will be shown
     * @param context             Base Context
     * @param status              Status object
     * @param availableListener   The interface that will invoke the callback to consumer
     * @param pageReferrer        Page referrer (can be null)
     */
    public static void showErrorView(final NestedScrollView rootLayout, final Context context, final Status status,
                                     final String baseviewGroup, final PaymentDialogListener availableListener,
                                     final PageReferrer pageReferrer) {
        ImageView errorMessageView;
        errorMessageView = (ImageView) rootLayout.findViewById(R.id.iv_error_image);
        TextView errorDescription = (TextView) rootLayout.findViewById(R.id.tv_error_description);
        TextView errorActionText = (TextView) rootLayout.findViewById(R.id.tv_error_action_text);

        FontUtils.applyFont(errorDescription, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(errorActionText, FontType.RALNOFEN_REGULAR);

        // Each listed code type picks an image, a description and the retry label and makes the
        // action text visible; any other code type leaves the views as they already were.
        StatusError codeType = status.getCodeType();
        switch (codeType) {
            // Network failures use the fixed book_network_failed text and ignore any message
            // carried in the Status.
            case NETWORK_ERROR:
                errorMessageView.setImageResource(R.drawable.con_er);
                errorDescription.setText(FontUtils.convertFont(context.getResources().getString(R.string.book_network_failed)));
                errorActionText.setText(FontUtils.convertFont(
                        context.getString(R.string.dialog_button_retry)));
                errorActionText.setVisibility(View.VISIBLE);
                break;
            case CONVERSION_ERROR:
            case HTTP_ERROR:
                errorMessageView.setImageResource(R.drawable.srvr_er);
                // HTTP and conversion errors prefer the Status message; a null or blank one falls
                // back to book_unexpected_error, giving the same text as UNEXPECTED_ERROR.
                if (!CommonUtils.isNullOrBlank(status.getMessage())) {
                    errorDescription.setText(FontUtils.convertFont(status.getMessage()));
                } else {
                    errorDescription.setText(FontUtils.convertFont(
                            context.getResources().getString(R.string.book_unexpected_error)));
                }
                errorActionText.setText(FontUtils.convertFont(
                        context.getString(R.string.dialog_button_retry)));
                errorActionText.setVisibility(View.VISIBLE);
                break;
            case UNEXPECTED_ERROR:
                errorMessageView.setImageResource(R.drawable.srvr_er);
                errorDescription.setText(FontUtils.convertFont(
                        context.getResources().getString(R.string.book_unexpected_error)));
                errorActionText.setText(FontUtils.convertFont(
                        context.getString(R.string.dialog_button_retry)));
                errorActionText.setVisibility(View.VISIBLE);
                break;
            case NO_CONTENT_ERROR:
                errorMessageView.setImageResource(R.drawable.cnt_er);
                errorDescription.setText(FontUtils.convertFont(
                        context.getResources().getString(R.string.no_content_found)));
                errorActionText.setText((FontUtils.convertFont(
                        context.getString(R.string.dialog_button_retry))));
                errorActionText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Attached for every code type, the default case included, and reports 0 with the fixed
        // label "errorTextAction" rather than the text shown on screen.
        errorActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                availableListener.onDialogAction(v, 0, "errorTextAction");
            }
        });

    }

    /**
     * Only an exact, case-sensitive match with "USD" gives USD; any other stored value, such as
     * "usd" or "EUR", maps to INR.
     */
    public static CurrencyType getCurrencyType() {
        String currency = AppPreferenceHelper.getCurrency();
        CurrencyType currencyType = currency.equals(CurrencyType.USD.name()) ? CurrencyType.USD : CurrencyType.INR;
        return currencyType;
    }

    /**
     * DEBUG when the app config says debug; PROD otherwise, also before the config is made.
     */
    public static PaymentEnvironment getEnvironment() {
        AppConfig config = AppConfig.getInstance();
        return config != null && config.isDebug() ? PaymentEnvironment.DEBUG : PaymentEnvironment.PROD;
    }
}
