/*
 * Turns a click on a download button into an offline action chosen by the asset's current state.
 * It asks the supplied DownloadActions for the state by the asset id. It then confirms and deletes
 * a saved asset, confirms and cancels a running download, or starts a new one. Confirmations are
 * dialog fragments shown on the given fragment manager, and the delete or cancel runs only in
 * their confirm callback.
 */
package com.privovan.news.helper.offline;

import android.app.FragmentManager;

import com.privovan.common.helper.AutoStartDialogListener;
import com.privovan.common.view.customviews.ConfirmDialogFragment;
import com.privovan.news.model.entities.NewsArticleState;
import com.privovan.news.view.customview.DownloadArticleButton;
import com.ralnofen.common.helper.common.Logger;

public class DownloadButtonActions {
    private static final String LOG_TAG = DownloadButtonActions.class.getSimpleName();

    public static void onDownloadButtonClick(final FragmentManager fragmentManager,
                                             final DownloadArticleButton button,
                                             final DownloadActions actions) {
        // Only buttons of the plain BUTTON type react; a button of any other type leaves the click
        // unhandled.
        if (DownloadArticleButton.ButtonType.BUTTON.equals(button.getButtonType())) {
            final NewsArticleState state =
                    actions.getDownloadState(button.getBaseSavedAsset().getId());
            // A null state would throw here, because a switch on an enum dereferences its value.
            switch (state) {
                case COMPLETED:
                    // The button is captured by the listener, so the asset deleted on confirm is
                    // the one on the button when the dialog closes.
                    ConfirmDialogFragment.showRemoveArticlesDialog(fragmentManager, new AutoStartDialogListener() {
                        @Override
                        public void onConfirm() {
                            Logger.debug(LOG_TAG, "positive click for delete");
                            actions.deleteAsset(button.getBaseSavedAsset());
                        }

                        @Override
                        public void onCancel() {
                            Logger.debug(LOG_TAG, "negative click");
                        }
                    });
                    break;
                case DOWNLOADING:
                    ConfirmDialogFragment.showStopSavingDialog(fragmentManager, new AutoStartDialogListener() {
                        @Override
                        public void onConfirm() {
                            Logger.debug(LOG_TAG, "positive click for cancel");
                            actions.cancelDownload(button.getBaseSavedAsset());
                        }

                        @Override
                        public void onCancel() {
                            Logger.debug(LOG_TAG, "negative click");
                        }
                    });
                    break;
                // An asset that was never saved, or whose save failed, starts downloading at once
                // with no dialog, so a retry is a single click.
                case NONE:
                case FAILED:
                    actions.startDownload(button.getBaseSavedAsset());
                    break;
                // Any other state ignores the click.
                default:
                    // do nothing
                    break;
            }
        }
    }
}
