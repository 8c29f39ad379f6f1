/*
 * Shows one discuss post's detail screen: a cursor-fed list of the post's content and comments, a
 * toolbar with like, bookmark and a more menu, and a comment box with an optional image. The post
 * arrives serialized under "discussPostDetail". A PostCommentsPresenter feeds a
 * DetailContentAdapter, and loads report back through appendContents, addContents and
 * onCommentLoadStatusError. Actions that need a signed-in user store themselves in pendingAction
 * and start an SSO login, and onLoginResult resumes only a pending comment. onLoginResult arrives
 * over the local bus, which the fragment joins in onCreateView and leaves in onDestroyView.
 * Comments are sent by an AddCommentTask on a shared thread pool, while delete and report are
 * handed to separate dialogs.
 */
package com.privovan.discussionboard.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privovan.common.helper.share.ShareAppDialog;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.analytics.DiscussAnalyticsHelper;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.BookmarkManager;
import com.privovan.discussionboard.model.MetaDataManager;
import com.privovan.discussionboard.model.TagManager;
import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.entity.client.DiscussDetailLikeEvent;
import com.privovan.discussionboard.model.entity.client.DiscussImageDisplayState;
import com.privovan.discussionboard.model.entity.server.DiscussAddComment;
import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.privovan.discussionboard.model.entity.server.DiscussContent;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.model.storage.ActionState;
import com.privovan.discussionboard.presenter.AddCommentTask;
import com.privovan.discussionboard.presenter.ContentLoadPresenter;
import com.privovan.discussionboard.presenter.PostCommentsPresenter;
import com.privovan.discussionboard.util.DiscussIntents;
import com.privovan.discussionboard.util.DiscussShareHelper;
import com.privovan.discussionboard.util.DiscussUtils;
import com.privovan.discussionboard.view.activity.DiscussDetailActivity;
import com.privovan.discussionboard.view.adapter.DetailContentAdapter;
import com.privovan.discussionboard.view.callback.AddCommentView;
import com.privovan.discussionboard.view.callback.DiscussCommentCallback;
import com.privovan.discussionboard.view.customview.DiscussImageView;
import com.privovan.discussionboard.view.customview.LimitedEditText;
import com.privovan.discussionboard.view.listeners.CommentActionListener;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.privovan.discussionboard.view.listeners.ItemSelectListener;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.share.ShareContent;
import com.ralnofen.common.helper.share.ShareListener;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.CompatFragment;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;

/**
 * Discuss detail screen is handled here
 */
public class DiscussDetailFragment extends CompatFragment implements View.OnClickListener,
        ErrorLayoutHelper.RetryListener, CommentActionListener, ImageActionListener,
        ItemSelectListener, PostActionListener, AddCommentView, DiscussCommentCallback, ShareListener {

    private final String TAG = DiscussDetailFragment.class.getSimpleName();

    // Below we have UI members used for current view.
    private EPListView listView;
    private DiscussImageView cameraImageView;
    private LinearLayout errorView;
    private NHTextView toolbarTitle;
    private NHTextView commentPostButton;
    private ImageView backButton;
    private ImageView moreButton;
    private ImageView likeButton;
    private ImageView bookmarkButton;
    private LimitedEditText commentEditText;
    private LinearLayout addCommentLayout;

    // Handles all error operations and related handling
    private ErrorLayoutHelper errorHandler;
    /**
     * Replaced by setupCommentAdapter on the first load, on retry and after each successful
     * comment, so the list is rebuilt from a fresh adapter each time.
     */
    private DetailContentAdapter commentAdapter;
    // Popup window used for showing the options
    private PopupWindow morePopup;
    /**
     * Set only when the host activity implements BackListener. Otherwise it stays null and the
     * back button finishes the activity.
     */
    private BackListener backListener;
    private PostCommentsPresenter commentLoader;
    private DiscussPost discussPost;
    /**
     * Action that was stopped by a login prompt. onLoginResult replays it only when it is
     * ADD_COMMENT.
     */
    private DiscussActionType pendingAction;
    /**
     * Read from "discussAddComment". While true, every appendContents focuses the comment box and
     * opens the keyboard. A successful comment sets it to false.
     */
    private boolean addCommentFlag;
    /**
     * Read from "discussPostMy". Controls whether the more menu offers delete.
     */
    private boolean myPostFlag;
    private ProgressDialog progressDialog;
    private AddCommentTask addCommentTask;
    /**
     * Image for the next comment, set by onImageUpload and onImageReset. Null means a text-only
     * comment.
     */
    private DiscussImage attachedImage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedState) {
        // Create a new view to display the data
        View view = inflater.inflate(R.layout.fragment_discuss_detail, null, false);
        // Joins the bus so onLoginResult is delivered. onDestroyView unregisters it.
        BusProvider.getLocalBus().register(this);
        bindViews(view);
        setupProgressDialog();
        // Must follow bindViews, because it sets a listener on cameraImageView and updates the
        // toolbar icons.
        loadPostFromArguments();
        return view;
    }

    /**
     * Setup all views required for holding data
     */
    private void bindViews(View v) {
        // Find the view and show them
        toolbarTitle = (NHTextView) v.findViewById(R.id.toolbar_title);
        backButton = (ImageView) v.findViewById(R.id.toolbar_back_button);
        commentPostButton = (NHTextView) v.findViewById(R.id.discuss_detail_comment_post);
        commentEditText = (LimitedEditText) v.findViewById(R.id.discuss_detail_comment_view);
        commentEditText.setCharLeftTextView((TextView) v.findViewById(R.id.char_left));
        commentEditText.setHint(getString(R.string.discuss_detail_addComment));
        // The comment length is capped at the maximum from MetaDataManager, and the char_left view
        // shows the remaining count.
        commentEditText.setMaxLength(MetaDataManager.getInstance().getMaxContentLength());
        commentEditText.setFont(FontType.RALNOFEN_REGULAR);
        commentEditText.setTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cameraImageView = (DiscussImageView) v.findViewById(R.id.discuss_camera);
        addCommentLayout = (LinearLayout) v.findViewById(R.id.discuss_detail_addComment);

        likeButton = (ImageView) v.findViewById(R.id.toolbar_like);
        bookmarkButton = (ImageView) v.findViewById(R.id.toolbar_bookmark);
        moreButton = (ImageView) v.findViewById(R.id.toolbar_more);

        FontUtils.applyFont(toolbarTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(commentPostButton, FontType.RALNOFEN_BOLD);

        listView = (EPListView) v.findViewById(R.id.discuss_detail_list);
        errorView = (LinearLayout) v.findViewById(R.id.discuss_detail_error);

        likeButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        commentPostButton.setOnClickListener(this);
        cameraImageView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passes this fragment as the RetryListener, so a retry from the error layout reaches
        // onRetryClicked.
        errorHandler = new ErrorLayoutHelper(errorView, getActivity(), this);
        setupProgressDialog();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement BackListener only logs the cast failure.
            backListener = (BackListener) activity;
        } catch (ClassCastException ex) {
            Logger.logException(ex);
        }
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays up until setLoading(false) dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.discuss_comment_add_progress));
    }

    private void loadPostFromArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("discussPostDetail")) {
            discussPost = ((DiscussPost) bundle.getSerializable("discussPostDetail"));
            addCommentFlag = bundle.getBoolean("discussAddComment", false);
            myPostFlag = bundle.getBoolean("discussPostMy", false);
            cameraImageView.setListener(this);
            setupCommentAdapter();
            // Copies the server's like state into ActionManager, which is where updateToolbarState
            // reads it from.
            if (discussPost.isLiked()) {
                ActionManager.getInstance().markLiked(discussPost.getId());
            }
            updateToolbarState(discussPost.getId(), DiscussActionType.LIKE_TOGGLE);
            updateToolbarState(discussPost.getId(), DiscussActionType.BOOKMARK);
            DiscussAnalyticsHelper.trackDetailView(discussPost);
        } else {
            Logger.debug(TAG, "There is no post bundle not able to process");
            // Without a post there is nothing to show, so the whole screen closes.
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.discuss_camera) {
            // Hide and dismiss the keyboard and show options for camera
            UiUtils.hideKeyboard(getActivity(), commentEditText.getEditText());
            ((DiscussDetailActivity) getActivity())
                    .showUploadOptions(cameraImageView, DiscussImageDisplayState.ADD_COMMENT);
        }

        if (id == R.id.toolbar_back_button) {
            if (backListener != null) {
                backListener.onBackClicked();
            } else {
                getActivity().finish();
            }
        }

        if (id == R.id.toolbar_like) {
            performAction(discussPost.getId(), DiscussActionType.LIKE_TOGGLE);
        }

        if (id == R.id.discuss_detail_comment_post) {
            // User has created a comment and posting it
            submitComment();
        }

        if (id == R.id.toolbar_bookmark) {
            // Bookmarking needs no login, unlike like, and the icon is refreshed right away.
            BookmarkManager.getInstance().toggleBookmark(discussPost);
            updateToolbarState(discussPost.getId(), DiscussActionType.BOOKMARK);
        }

        if (id == R.id.toolbar_more) {
            showMoreOptions();
        }
    }

    private void submitComment() {
        // Process the data and submit to the server if everything is proper
        String commentContent = commentEditText.getText();

        // Null or blank text shows a prompt and sends nothing.
        if (CommonUtils.isNullOrBlank(commentContent)) {
            Toast.makeText(getActivity(), getString(R.string.discuss_add_comment),
                    Toast.LENGTH_SHORT).show();
        } else {
            // When logged out, it records ADD_COMMENT and opens login. After a successful login,
            // onLoginResult calls this method again and reads the text still in the box.
            if (!SSOModels.getController().isLoggedIn(false)) {
                this.pendingAction = DiscussActionType.ADD_COMMENT;
                SSOModels.getController()
                        .login(getActivity(), LoginMode.USER_EXPLICIT, SSOLoginSourceType.DISCUSS_COMPOSE);
            } else {
                DiscussAddComment comment = new DiscussAddComment();
                comment.setContent(commentContent);
                comment.setImage(this.attachedImage);
                // send to server for processing
                DiscussAnalyticsHelper.trackPostClick(discussPost.getId(), true);
                addCommentTask = new AddCommentTask(discussPost.getId(), this, comment);
                // Runs off the main thread. The task gets this fragment as its callback.
                DiscussUtils.threadPool.execute(addCommentTask);
            }

            // Hides the keyboard whether the comment was sent or a login was started.
            UiUtils.hideKeyboard(getActivity(), commentEditText.getEditText());
        }
    }

    @Override
    public void onDestroyView() {
        // Closes a spinner left open by an in-flight post, so it does not outlive the view.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
        BusProvider.getLocalBus().unregister(this);
    }

    private void showReportDialog(String discussId) {
        Bundle bundle = new Bundle();
        bundle.putString("discussContentId", discussId);
        ReportPostDialog reportDialog = ReportPostDialog.newInstance(bundle);
        // ReportPostDialog gets the id under "discussContentId", and its selection comes back to
        // onItemSelected.
        reportDialog.setItemSelectListener(this);
        reportDialog.show(getActivity().getSupportFragmentManager(), "reportErrorViewTag");
    }

    /**
     * Updates the like and bookmark icons of the toolbar
     */
    private void updateToolbarState(String discussId, DiscussActionType type) {
        // Only LIKE_TOGGLE and BOOKMARK change an icon; any other type leaves both icons as they
        // are.
        switch (type) {
            case LIKE_TOGGLE:
                // A null state, meaning the post was never acted on, shows the default like icon.
                ActionState state = ActionManager.getInstance().findState(discussId);
                if (state != null && state.isLiked()) {
                    likeButton.setImageResource(R.drawable.like_selected_detail);
                } else {
                    likeButton.setImageResource(R.drawable.like_default_detail);
                }
                break;
            case BOOKMARK:
                // Checks discussPost itself; the discussId argument is not used for bookmarks.
                if (BookmarkManager.getInstance().isBookmarked(discussPost)) {
                    bookmarkButton
                            .setImageResource(R.drawable.bookmark_selected_detail);
                } else {
                    bookmarkButton
                            .setImageResource(R.drawable.bookmark_default_detail);
                }
                break;
        }
    }

    /**
     * Performs an action on a discuss post or comment, asking for login first if needed
     */
    private void performAction(String discussId, DiscussActionType type) {
        // Login starts with the DISCUSS_REACT source. onLoginResult continues only for results
        // that include DISCUSS_COMPOSE, and it replays only ADD_COMMENT, so a like or report has
        // to be tapped again after login.
        if (!SSOModels.getController().isLoggedIn(false)) {
            this.pendingAction = type;
            SSOModels.getController()
                    .login(getActivity(), LoginMode.USER_EXPLICIT, SSOLoginSourceType.DISCUSS_REACT);
        } else {
            switch (type) {
                case LIKE_TOGGLE:
                    // Order: toggle locally, reload the post content, refresh the icon, then post
                    // a DiscussDetailLikeEvent with the id on the local bus.
                    ActionManager.getInstance().applyAction(discussId, DiscussActionType.LIKE_TOGGLE);
                    new ContentLoadPresenter(discussPost.getId()).load();
                    updateToolbarState(discussId, DiscussActionType.LIKE_TOGGLE);
                    BusProvider.getLocalBus().post(new DiscussDetailLikeEvent(discussId));
                    break;
                case REPORT:
                    showReportDialog(discussId);
                    break;
            }
        }
    }

    /**
     * Tries to reload the comments again
     */
    @Override
    public void onRetryClicked(View view) {
        // Hides the error group and rebuilds the adapter, which starts the comment load again.
        ErrorUtils.setGroupVisible(errorView, false);
        setupCommentAdapter();
    }

    @Override
    public void onCommentAction(DiscussActionType type, DiscussComment comment, int layoutPos) {
        Logger.debug(TAG, "type : " + type + " itemPos : " + layoutPos);
        // process post
        switch (type) {
            case REPORT:
                Logger.debug(TAG, "Report Comment : " + comment.getId());
                performAction(comment.getId(), DiscussActionType.REPORT);
                break;
            // Opens the delete dialog with the admin flag set. It uses the platform fragment
            // manager because DeleteDiscussFragment is an android.app.DialogFragment, while the
            // report dialog uses the support manager.
            case ADMIN_DELETE:
                // Let the admin delete the comment
                Bundle bundle = new Bundle();
                bundle.putString("discussContentId", comment.getId());
                bundle.putBoolean("discussAdminType", true);
                DeleteDiscussFragment postDeleteImpl = DeleteDiscussFragment.newInstance(bundle);
                postDeleteImpl.show(getActivity().getFragmentManager(), "POST_DELETE_TAG");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPostAction(DiscussActionType type, DiscussPost post, int position) {
        // Does nothing
    }

    @Override
    public void onTagClicked(DiscussTag tag) {
        Logger.debug(TAG, "Tag is clicked : " + tag.getName());
        TagManager.getInstance().toggleTag(tag);
        DiscussAnalyticsHelper.trackTagClick(tag.getName());
    }


    private void setupCommentAdapter() {
        commentLoader = new PostCommentsPresenter(discussPost, this);
        // The comments URL is built from the post id, and each build gets a new unique id. This
        // fragment is passed three times, once for each listener parameter.
        commentAdapter = new DetailContentAdapter(getActivity(), listView,
                DiscussUtils.buildCommentsUrl(discussPost.getId()),
                commentLoader, UniqueIdHelper.getInstance().generateUniqueId(), this, this, this);
        listView.setAdapter(commentAdapter);
    }

    @Override
    public void onCommentLoadStatusError(Status status) {
        // On a load error, the list and the comment box are hidden, so no comment can be written
        // until a retry succeeds.
        ErrorUtils.setGroupVisible(errorView, true);
        ErrorUtils.showStatusError(getActivity(), errorHandler, status);
        listView.setVisibility(View.GONE);
        addCommentLayout.setVisibility(View.GONE);
    }

    @Override
    public void appendContents(ArrayList<DiscussContent> contents, String cursor) {
        // A successful load brings back the list and comment box that an earlier error had hidden.
        addCommentLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        ErrorUtils.setGroupVisible(errorView, false);
        commentAdapter.appendContents(contents, cursor);
        if (addCommentFlag) {
            commentEditText.requestFocus();
            UiUtils.showKeyboard(getActivity(), commentEditText.getEditText());
        }
    }

    @Override
    public void addContents(ArrayList<DiscussContent> contents, String cursor) {
        // Unlike appendContents, this only forwards to the adapter, with no visibility or focus
        // changes.
        commentAdapter.addContents(contents, cursor);
    }

    @Override
    public void onItemSelected(int buttonIdx, String data) {
        updateToolbarState(discussPost.getId(), DiscussActionType.REPORT);
    }

    @Override
    public void onImageAction(DiscussImage discussImage) {
        DiscussIntents.openFullImage(getActivity(), discussImage);
    }

    @Override
    public void onImageReset(DiscussImage discussImage) {
        // The attached image becomes whatever the image view passes here.
        this.attachedImage = discussImage;
    }

    @Override
    public void onImageUpload(DiscussImage discussImage) {
        // On Image successfully uploaded store this
        Logger.debug(TAG, "On Image loaded : " + discussImage.getFullUrl());
        this.attachedImage = discussImage;
    }

    /**
     * Implemented by the host activity. onBackClicked is called when the toolbar back button is
     * tapped.
     */
    public interface BackListener {
        void onBackClicked();
    }

    @Override
    public void onCommentSuccess(DiscussComment comment) {
        addCommentFlag = false;
        // Treats the image's full URL as a local file path and deletes that file once the comment
        // is posted.
        if (attachedImage != null && !CommonUtils.isNullOrBlank(attachedImage.getFullUrl())) {
            FileUtil.deleteRecursively(new File(attachedImage.getFullUrl()));
        }
        cameraImageView.resetImage();
        commentEditText.clearText();
        DiscussAnalyticsHelper.trackPosted(discussPost.getId(), true);
        // Rebuilding the adapter reloads the list, so the new comment appears.
        setupCommentAdapter();
        Toast.makeText(getActivity(),
                getString(R.string.discuss_comment_add_ok),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCommentError(Status status) {
        // Show error
        Logger.debug(TAG, "Comment addition failed");
        // Same auth codes as in the delete dialog, matched case-insensitively. pendingAction is
        // not set here, so after this login the comment is resubmitted only if an earlier
        // logged-out attempt left ADD_COMMENT in place.
        if ("AUTH02".equalsIgnoreCase(status.getCode())
                || "401".equalsIgnoreCase(status.getCode())) {
            SSOModels.getController().login(getActivity(), LoginMode.NORMAL, SSOLoginSourceType.DISCUSS_COMPOSE);
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.discuss_comment_add_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setLoading(boolean flag) {
        if (flag) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Subscribe
    public void onLoginResult(LoginResult loginResult) {
        // Three filters: logins from other sources, failed logins, and pending actions other than
        // ADD_COMMENT. For example, a login started from the like button carries DISCUSS_REACT and
        // can stop at this first check.
        if (!loginResult.getLoginSourceTypes().contains(SSOLoginSourceType.DISCUSS_COMPOSE)) {
            Logger.debug(TAG, "Login result is not for compose");
            return;
        }

        if (!loginResult.getResult().equals(SSOResult.SUCCESS)) {
            Logger.debug(TAG, "ON Login Failed");
            return;
        }

        if (this.pendingAction == DiscussActionType.ADD_COMMENT) {
            submitComment();
        } else {
            Logger.debug(TAG, "We handle only COMMENT compose only");
        }
    }

    @Override
    public void onResult(String item) {
        // item is the share target chosen in ShareAppDialog. The share content is built from the
        // current post, tracked, and then handed off.
        ShareContent content = DiscussShareHelper.buildShareContent(discussPost);
        DiscussAnalyticsHelper.trackShared(discussPost, item);
        DiscussShareHelper.share(content, item, getActivity());
    }

    /**
     * On popup icon menu is clicked
     */
    private void handleMenuAction(DiscussActionType type) {

        // Closes the menu before acting, so it does not stay above a dialog.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }

        switch (type) {
            case REPORT:
                performAction(discussPost.getId(), DiscussActionType.REPORT);
                break;
            case SHARE:
                ShareAppDialog fragment = new ShareAppDialog();
                fragment.setShareListener(this);
                fragment.show(getActivity().getSupportFragmentManager(), ShareAppDialog.class.getName());
                break;
            case DELETE_POST:

                Bundle bundle = new Bundle();
                bundle.putString("discussContentId", discussPost.getId());
                // A false flag gives the non-admin texts and the login-on-auth-error path in the
                // delete dialog.
                bundle.putBoolean("discussAdminType", false);
                DeleteDiscussFragment postDeleteImpl = DeleteDiscussFragment.newInstance(bundle);
                postDeleteImpl.show(getActivity().getFragmentManager(), "POST_DELETE_TAG");
                break;
        }
    }

    private void showMoreOptions() {

        // Closes any open popup, since a new one is built on every tap.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }

        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.list_discuss_detail_more_options, null);
        NHTextView option1 = (NHTextView) popupView.findViewById(R.id.more_option1);
        NHTextView option2 = (NHTextView) popupView.findViewById(R.id.more_option2);
        NHTextView option3 = (NHTextView) popupView.findViewById(R.id.more_option3);
        View option2Divider = popupView.findViewById(R.id.more_option2_divider);
        // The delete option and its divider appear only for the user's own post. For example, when
        // myPostFlag is false only report (option1) and share (option2) remain.
        option3.setVisibility(myPostFlag ? View.VISIBLE : View.GONE);
        option2Divider.setVisibility(myPostFlag ? View.VISIBLE : View.GONE);

        FontUtils.applyFont(option1, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(option2, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(option3, FontType.RALNOFEN_REGULAR);

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuAction(DiscussActionType.SHARE);
            }
        });

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuAction(DiscussActionType.REPORT);
            }
        });

        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuAction(DiscussActionType.DELETE_POST);
            }
        });

        morePopup
                = new PopupWindow(popupView,
                CommonUtils.getDimensionPixelSize(R.dimen.discuss_more_option_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setOutsideTouchable(true);
        // Focusable with outside touches and a background drawable, so tapping outside the popup
        // dismisses it.
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        morePopup.showAsDropDown(moreButton);
    }
}
