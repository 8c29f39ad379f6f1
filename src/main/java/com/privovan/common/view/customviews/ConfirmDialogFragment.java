package com.privovan.common.view.customviews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.privovan.common.R;
import com.privovan.common.helper.AutoStartDialogListener;

/**
 * A yes/no dialog whose answer goes to an AutoStartDialogListener.
 */
public class ConfirmDialogFragment extends DialogFragment {

    private AutoStartDialogListener listener;

    /**
     * Asks the user to add the app to the phone's auto-start list.
     */
    public static void showEnableAppStartDialog(FragmentManager fragmentManager, AutoStartDialogListener listener) {
        showDialog(fragmentManager, listener, R.string.dialog_auto_start_title, R.string.dialog_auto_start_message);
    }

    /**
     * Asks before a saved article is removed from the device.
     */
    public static void showRemoveArticlesDialog(FragmentManager fragmentManager, AutoStartDialogListener listener) {
        showDialog(fragmentManager, listener, R.string.dialog_remove_article_title, R.string.dialog_remove_article_message);
    }

    /**
     * Asks before an article that is being saved is stopped.
     */
    public static void showStopSavingDialog(FragmentManager fragmentManager, AutoStartDialogListener listener) {
        showDialog(fragmentManager, listener, R.string.dialog_stop_saving_title, R.string.dialog_stop_saving_message);
    }

    private static void showDialog(FragmentManager fragmentManager, AutoStartDialogListener listener,
                                   int title, int message) {
        Bundle bundle = new Bundle();
        bundle.putInt("title", title);
        bundle.putInt("message", message);
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(bundle);
        fragment.listener = listener;
        fragment.show(fragmentManager, "ConfirmDialogFragment");
    }

    /**
     * The listener is not kept when the screen is recreated, so a restored dialog closes instead
     * of asking a question that nothing would answer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setMessage(getArguments().getInt("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }

    /**
     * Asks before the selected inbox notifications, or saved articles, are deleted.
     */
    public static void showDeleteNotificationsDialog(FragmentManager fragmentManager, AutoStartDialogListener listener, boolean isSavedArticles) {
        Bundle bundle = new Bundle();
        bundle.putInt("title", isSavedArticles ? R.string.dialog_delete_articles_title : R.string.dialog_delete_notifications_title);
        bundle.putInt("message", isSavedArticles ? R.string.dialog_delete_articles_message : R.string.dialog_delete_notifications_message);
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(bundle);
        fragment.listener = listener;
        fragment.show(fragmentManager, "ConfirmDialogFragment");
    }
}
