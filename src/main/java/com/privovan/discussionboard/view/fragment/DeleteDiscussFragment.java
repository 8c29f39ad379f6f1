/*
 * Confirmation dialog that deletes one discuss item, identified by the "discussContentId"
 * argument, through a PostActionPresenter that receives this dialog as its DiscussDeleteCallback.
 * The "discussAdminType" flag chooses the wording of the title, message and toasts. It also
 * chooses the error handling: admin failures show the server's message, while non-admin auth
 * failures start a login instead. Results arrive through showProgress, onDeleteSuccess and
 * onDeleteError, and dismissing the dialog cancels any request still running.
 */
package com.privovan.discussionboard.view.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.presenter.PostActionPresenter;
import com.privovan.discussionboard.util.DiscussIntents;
import com.privovan.discussionboard.view.callback.DiscussDeleteCallback;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;

import pl.droidsonroids.gif.GifImageView;

/**
 * Deletes a discuss post or a comment from a discuss.
 */
public class DeleteDiscussFragment extends DialogFragment implements DiscussDeleteCallback {
    private GifImageView progressView;
    private NHTextView titleView;
    private NHTextView messageView;
    private NHTextView positiveButton;
    private NHTextView negativeButton;
    /**
     * Null until the first confirm tap. A new presenter is built on every tap, so a retry after an
     * error never reuses the old one.
     */
    private PostActionPresenter deleteRequest;
    private String discussContentId;
    private final String TAG = DeleteDiscussFragment.class.getSimpleName();
    /**
     * True when an admin deletes a comment. Read from the arguments and false when the key is
     * absent.
     */
    private boolean adminType;

    /**
     * Instantiates a new dialog fragment
     * @return handle to the fragment created
     */
    public static DeleteDiscussFragment newInstance(Bundle bundle) {
        DeleteDiscussFragment dialog = new DeleteDiscussFragment();
        // With a null bundle no arguments are set, so readArguments takes its dismiss branch.
        if (bundle != null) {
            dialog.setArguments(bundle);
        }
        return dialog;
    }

    /**
     * Inflate the view and initialize the dialog
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_delete_discuss_dialog, container, false);
        bindViews(v);
        // Runs after bindViews because readArguments may overwrite the text of titleView and
        // messageView.
        readArguments();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the platform title bar, since the layout has its own title view.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    private void bindViews(View v) {
        titleView = (NHTextView) v.findViewById(R.id.delete_post_title);
        messageView = (NHTextView) v.findViewById(R.id.delete_post_msg);
        progressView = (GifImageView) v.findViewById(R.id.delete_post_progress);
        positiveButton = (NHTextView) v.findViewById(R.id.dialog_positive_button);
        negativeButton = (NHTextView) v.findViewById(R.id.dialog_negative_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performDelete();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FontUtils.applyFont(titleView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(messageView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(positiveButton, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(negativeButton, FontType.RALNOFEN_REGULAR);
    }

    private void performDelete() {
        // Uses the id and flag captured by readArguments when the view was created.
        deleteRequest = new PostActionPresenter(discussContentId, adminType, this);
        deleteRequest.load();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels a delete that is still in flight when the dialog goes away.
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
        // The dialog joins the local bus only after a non-admin auth error, so on other dismissals
        // it may not be registered. The exception is caught and only logged.
        try {
            BusProvider.getLocalBus().unregister(this);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("discussContentId")) {
            discussContentId = bundle.getString("discussContentId");
            adminType = bundle.getBoolean("discussAdminType", false);
        } else {
            Logger.debug(TAG, "Bundle is null , Nothing can be processed");
            dismiss();
        }

        // Only admin deletions replace the title and message. A non-admin delete keeps whatever
        // text the layout sets.
        if (adminType) {
            titleView.setText(FontUtils
                    .convertFont(CommonUtils
                            .getString(R.string.discuss_delete_content_title)));
            messageView.setText(FontUtils
                    .convertFont(CommonUtils
                            .getString(R.string.discuss_delete_content_desc)));
        }
    }

    @Override
    public void onDeleteSuccess() {
        if (adminType) {
            Toast.makeText(getActivity(),
                    getString(R.string.discuss_delete_content_success),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.discuss_delete_post_success),
                    Toast.LENGTH_SHORT).show();
        }

        // After either success toast, opens the discussion screen and closes the dialog.
        DiscussIntents.openDiscussion(getActivity());
        dismiss();
    }

    @Override
    public void onDeleteError(Status status) {

        if (adminType) {

            // Default failure text, replaced by a non-blank server message. For example, a status
            // message "Not allowed" is shown as is, while a null status or a blank message keeps
            // this string.
            String message = getString(R.string.discuss_delete_content_failure);

            if (status != null) {
                if (!CommonUtils.isNullOrBlank(status.getMessage())) {
                    message = status.getMessage();
                }
            }

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

        } else {

            // Codes match case-insensitively, so "auth02" or "401" registers the dialog on the
            // local bus and starts a login. It then returns without a toast or a retry label.
            if (status != null && status.getCode() != null
                    && (status.getCode().equalsIgnoreCase("AUTH02")
                    || status.getCode().equalsIgnoreCase("401"))) {
                BusProvider.getLocalBus().register(this);
                SSOModels.getController().login(getActivity(), LoginMode.NORMAL, SSOLoginSourceType.DISCUSS_MY);
                return;
            }
            // Show the dialog message
            Toast.makeText(getActivity(),
                    getString(R.string.discuss_delete_post_error),
                    Toast.LENGTH_SHORT).show();
            // The confirm button now reads as a retry, and tapping it runs performDelete again
            // with a fresh presenter.
            positiveButton.setText(CommonUtils.getString(
                    R.string.discuss_delete_post_retry));
        }
    }

    @Override
    public void showProgress(boolean show) {
        // The message and both buttons are made INVISIBLE, which keeps their space, so they cannot
        // be tapped while loading; the title stays visible. When loading ends, the spinner is set
        // to GONE.
        if (show) {
            messageView.setVisibility(View.INVISIBLE);
            positiveButton.setVisibility(View.INVISIBLE);
            negativeButton.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }
}
