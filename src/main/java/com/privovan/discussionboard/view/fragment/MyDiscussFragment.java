/*
 * Shows the signed-in user's own discussion posts in a list and handles the actions taken on each
 * row. onCreateView finds the views and then either builds a fresh presenter and adapter (logged
 * in) or shows the sign-in error group. The list callbacks switch between the list and the error
 * view. Registration on the local bus, undone in onDestroyView, lets onLoginResult reload the list
 * after a matching login. sharePost carries the post chosen in onPostAction to the share dialog's
 * onResult callback.
 */
package com.privovan.discussionboard.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privovan.common.helper.share.ShareAppDialog;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.analytics.DiscussAnalyticsHelper;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.BookmarkManager;
import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.presenter.ContentLoadPresenter;
import com.privovan.discussionboard.presenter.DiscussPostListPresenter;
import com.privovan.discussionboard.util.DiscussIntents;
import com.privovan.discussionboard.util.DiscussShareHelper;
import com.privovan.discussionboard.view.adapter.MyPostListAdapter;
import com.privovan.discussionboard.view.callback.DiscussImageListener;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.privovan.discussionboard.view.listeners.ItemSelectListener;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.privovan.discussionboard.view.listeners.RetryListener;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.share.ShareContent;
import com.ralnofen.common.helper.share.ShareListener;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHButton;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.CompatFragment;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Fragment listing the discussion posts of the signed in user
 */
public class MyDiscussFragment extends CompatFragment implements ErrorLayoutHelper.RetryListener
        , ImageActionListener, ItemSelectListener, PostActionListener, DiscussImageListener, ShareListener {

    private static final String TAG = MyDiscussFragment.class.getSimpleName();

    private EPListView postsList;
    private LinearLayout errorView;
    private ErrorLayoutHelper errorHandler;

    private NHTextView noSignInText;
    private NHButton noSignInButton;

    private MyPostListAdapter postsAdapter;
    private DiscussPostListPresenter dataSource;

    private DiscussPost sharePost;
    /**
     * Taken from the host activity in onAttach; it stays null when the activity does not implement
     * RetryListener, because the failed cast is only logged.
     */
    private RetryListener retryListener;

    public static MyDiscussFragment newInstance(Bundle arg) {
        MyDiscussFragment fragment = new MyDiscussFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_discuss, null, false);
        initViews(view);
        // Must run after initViews, since both of its branches use views that initViews looks up.
        checkLoginAndLoad();
        // Registration lets the @Subscribe method onLoginResult receive LoginResult events from
        // the local Otto bus.
        BusProvider.getLocalBus().register(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a RetryListener throws ClassCastException here; it is caught and
            // logged, so attaching still succeeds.
            retryListener = (RetryListener) activity;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Otto's unregister throws if this object is not registered; the exception is logged
            // instead of being passed on from onDestroyView.
            BusProvider.getLocalBus().unregister(this);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void checkLoginAndLoad() {
        if (SSOModels.getInstance().isLoggedIn(false)) {
            loadPosts();
        } else {
            // The click starts an explicit login tagged DISCUSS_MY, so a successful login later
            // matches onLoginResult's source check and loads the posts.
            noSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SSOModels.getInstance().login(getActivity(), LoginMode.USER_EXPLICIT, SSOLoginSourceType.DISCUSS_MY);
                }
            });
            ErrorUtils.setGroupVisible(errorView, true);
            retryListener.onRetry();
        }
    }

    private void initViews(View view) {
        postsList = (EPListView) view.findViewById(R.id.my_posts_list);
        postsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        errorView = (LinearLayout) view.findViewById(R.id.my_posts_error);
        errorHandler = new ErrorLayoutHelper(errorView, getActivity(), this);

        noSignInText = (NHTextView) view.findViewById(R.id.icon_no_signIn_msg);
        noSignInButton = (NHButton) view.findViewById(R.id.icon_no_signIn_action);

        FontUtils.applyFont(noSignInText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(noSignInButton, FontType.RALNOFEN_REGULAR);
    }

    @Override
    public void onError(Status status) {
        // The codes "AUTH02" and "401" are compared without case and treated as an expired
        // session. They start a login tagged DISCUSS_MY, whose success reloads the list through
        // onLoginResult, and the views are left as they are. Every other status shows its error
        // and hides the list.
        if ("AUTH02".equalsIgnoreCase(status.getCode())
                || "401".equalsIgnoreCase(status.getCode())) {
            SSOModels.getInstance().login(getActivity(), LoginMode.NORMAL, SSOLoginSourceType.DISCUSS_MY);
        } else {
            ErrorUtils.showStatusError(getActivity(), errorHandler, status);
            ErrorUtils.setGroupVisible(errorView, true);
            postsList.setVisibility(View.GONE);
        }
    }

    /**
     * First page: the list is made visible and the error group hidden before the posts and the
     * next-page offset go to the adapter.
     */
    @Override
    public void onPostsLoaded(ArrayList<DiscussPost> posts, String offset) {
        postsList.setVisibility(View.VISIBLE);
        ErrorUtils.setGroupVisible(errorView, false);
        postsAdapter.appendPosts(posts, offset);
    }

    /**
     * Later pages go only to the adapter; visibility was already set when the first page arrived.
     */
    @Override
    public void onPostsAppended(ArrayList<DiscussPost> posts, String offset) {
        postsAdapter.addPosts(posts, offset);
    }

    @Override
    public void onRetryClicked(View view) {
        ErrorUtils.setGroupVisible(errorView, false);
        postsList.setVisibility(View.VISIBLE);
        loadPosts();
    }

    /**
     * Each call replaces the presenter and the adapter, so a reload after login starts from an
     * empty adapter instead of adding to old rows. postsAdapter stays null until the first call,
     * which is why setUserVisible checks it. The fragment is passed twice as the adapter's
     * listeners.
     */
    private void loadPosts() {
        dataSource = new DiscussPostListPresenter(this);
        postsAdapter = new MyPostListAdapter(getActivity(), postsList, "discuss/my",
                dataSource, getId(), this, this);
        postsList.setAdapter(postsAdapter);
    }

    /**
     * Row actions from the adapter arrive here with the row's adapter position, which is used to
     * redraw only that row after a change.
     */
    @Override
    public void onPostAction(DiscussActionType type, DiscussPost post, int itemPos) {
        Logger.debug(TAG, "type : " + type + " itemPos : " + itemPos);
        switch (type) {
            // When logged in, the like is recorded in ActionManager and a ContentLoadPresenter
            // load runs for the post. The adapter then flips the row's like state and redraws the
            // row. Otherwise a login tagged DISCUSS_REACT starts, which onLoginResult ignores
            // unless the user changed.
            case LIKE_TOGGLE:
                //Handle react - check for login
                if (SSOModels.getInstance().isLoggedIn(false)) {
                    //Apply like action
                    ActionManager.getInstance().applyAction(post.getId(), DiscussActionType.LIKE_TOGGLE);

                    ContentLoadPresenter contentLoadPresenter = new ContentLoadPresenter(post.getId());
                    contentLoadPresenter.load();

                    //Update UI
                    postsAdapter.updateLikeState(itemPos);
                    postsAdapter.notifyItemChanged(itemPos);
                } else {
                    SSOModels.getInstance().login(getActivity(), LoginMode.USER_EXPLICIT, SSOLoginSourceType.DISCUSS_REACT);
                }
                break;
            // VIEW_DETAILS and ADD_COMMENT open the post with the same bundle and differ only in
            // discussAddComment; discussPostMy is true for both.
            case VIEW_DETAILS: {
                Bundle argv = new Bundle();
                argv.putSerializable("discussPostDetail", post);
                argv.putBoolean("discussAddComment", false);
                argv.putBoolean("discussPostMy", true);
                DiscussIntents.openPost(getActivity(), argv);
                break;
            }
            case ADD_COMMENT: {
                Bundle argv = new Bundle();
                argv.putSerializable("discussPostDetail", post);
                argv.putBoolean("discussAddComment", true);
                argv.putBoolean("discussPostMy", true);
                DiscussIntents.openPost(getActivity(), argv);
                break;
            }
            case SHARE:
                // The post is kept in a field because ShareAppDialog reports back through
                // onResult(String), which carries only the share type.
                sharePost = post;
                ShareAppDialog shareDialog = new ShareAppDialog();
                shareDialog.setShareListener(this);
                shareDialog.show(getChildFragmentManager(), ShareAppDialog.class.getName());
                break;
            case BOOKMARK:
                Logger.debug(TAG, "Item bookmark click : " + post.getId());
                // The bookmark is toggled first, so the redraw of the row shows the new state.
                BookmarkManager.getInstance().toggleBookmark(post);
                postsAdapter.notifyItemChanged(itemPos);
                break;
            case REPORT:
                Logger.debug(TAG, "Report Post : " + post.getId());
                // Reporting needs a login; the dialog gets this fragment as its listener and is
                // shown on the activity's support fragment manager.
                if (SSOModels.getInstance().isLoggedIn(false)) {
                    Bundle argsUtility = new Bundle();
                    // The row index is passed along, so onItemSelected redraws this row.
                    argsUtility.putString("discussContentId", post.getId());
                    argsUtility.putInt("discussPostIndex", itemPos);

                    //Open report dialog
                    ReportPostDialog reportPostDialog = ReportPostDialog.newInstance(argsUtility);
                    reportPostDialog.setItemSelectListener(this);
                    reportPostDialog.show(getActivity().getSupportFragmentManager(), "reportErrorViewTag");
                } else {
                    SSOModels.getInstance().login(getActivity(), LoginMode.USER_EXPLICIT, SSOLoginSourceType.DISCUSS_REACT);
                }
                break;
            case PROMOTION:
                Logger.debug(TAG, "PROMO Clicks are not handled here ..");
                break;
            // Opens the delete dialog with the post id and discussAdminType set to true; this
            // branch redraws no row itself.
            case ADMIN_DELETE:
                //Open delete popup
                Bundle args = new Bundle();
                args.putString("discussContentId", post.getId());
                args.putBoolean("discussAdminType", true);
                DeleteDiscussFragment deleteDiscussFragment = DeleteDiscussFragment.newInstance(args);
                deleteDiscussFragment.show(getActivity().getFragmentManager(), "POST_DELETE_TAG");
                break;
            default:
                break;
        }
    }

    @Override
    public void onTagClicked(DiscussTag tag) {

    }

    @Override
    public void onItemSelected(int itemPos, String contentId) {
        postsAdapter.notifyItemChanged(itemPos);
    }

    /**
     * Failed logins are dropped. A success reloads only if its sources include DISCUSS_MY or the
     * user changed: a login started from a like (DISCUSS_REACT) by the same user leaves the list
     * alone.
     */
    @Subscribe
    public void onLoginResult(LoginResult loginResult) {
        if (!loginResult.getResult().equals(SSOResult.SUCCESS)) {
            Logger.debug(TAG, "Login Result is not success");
            return;
        }

        if (loginResult.getLoginSourceTypes().contains(SSOLoginSourceType.DISCUSS_MY)
                || loginResult.isUserChanged()) {
            Logger.debug(TAG, "It is my / user changed");
            loadPosts();
        } else {
            Logger.debug(TAG, "We don't process other req..");
        }
    }

    @Override
    public void onImageAction(DiscussImage image) {
        Logger.debug(TAG, "Image full screen clicked : " + image.getUrl());
        DiscussIntents.openFullImage(getActivity(), image);
    }

    @Override
    public void onImageReset(DiscussImage image) {
        //Do Nothing
    }

    @Override
    public void onImageUpload(DiscussImage image) {
        //DO nothing
    }

    /**
     * sharePost is null until a SHARE action has run, and it is not cleared afterwards. A later
     * callback therefore shares the last chosen post again.
     */
    @Override
    public void onResult(String shareType) {
        if (sharePost == null) {
            Logger.debug(TAG, "User shared post is null");
            return;
        }

        //Get share content
        ShareContent shareContent = DiscussShareHelper.buildShareContent(sharePost);

        //analytics
        DiscussAnalyticsHelper.trackShared(sharePost, shareType);

        //share
        DiscussShareHelper.share(shareContent, shareType, getActivity());
    }

    /**
     * Redraws every row only when the fragment becomes visible and the adapter exists. Before the
     * first loadPosts there is nothing to refresh.
     */
    public void setUserVisible(boolean isVisible) {
        Logger.debug(TAG, "My visible : " + isVisible);
        if (isVisible && postsAdapter != null) {
            postsAdapter.notifyDataSetChanged();
        }
    }
}
