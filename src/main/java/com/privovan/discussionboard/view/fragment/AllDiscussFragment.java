/*
 * Shows the paged list of all discussion posts, optionally filtered by the tags selected in the
 * shared TagManager instance. setupAdapter builds a new DiscussPostListPresenter, given this
 * fragment, and a PostListAdapter for the url derived from tagIds. Results come back through
 * onPostsLoaded, onPostsAppended and onError, which redraw the tag chips and switch between the
 * list and the error layout. Tapping a chip, pressing OK in the filter popup, or pressing retry
 * replaces the presenter and adapter, so each filter change rebuilds the list. Per-post actions
 * from the adapter arrive in onPostAction, and like changes made on the detail screen come back
 * over the local bus.
 */
package com.privovan.discussionboard.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.analytics.DiscussAnalyticsHelper;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.BookmarkManager;
import com.privovan.discussionboard.model.TagManager;
import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.entity.client.DiscussDetailLikeEvent;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.presenter.ContentLoadPresenter;
import com.privovan.discussionboard.presenter.DiscussPostListPresenter;
import com.privovan.discussionboard.util.DiscussIntents;
import com.privovan.discussionboard.util.DiscussShareHelper;
import com.privovan.discussionboard.util.DiscussUtils;
import com.privovan.discussionboard.view.adapter.PostListAdapter;
import com.privovan.discussionboard.view.callback.DiscussImageListener;
import com.privovan.discussionboard.view.customview.DiscussFilterTagHolderView;
import com.privovan.discussionboard.view.customview.TagChipView;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.privovan.discussionboard.view.listeners.ItemSelectListener;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.privovan.discussionboard.view.listeners.RetryListener;
import com.privovan.common.helper.share.ShareAppDialog;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.share.ShareContent;
import com.ralnofen.common.helper.share.ShareListener;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.CompatFragment;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class AllDiscussFragment extends CompatFragment implements ErrorLayoutHelper.RetryListener,
        ImageActionListener, ItemSelectListener, PostActionListener, DiscussImageListener, ShareListener {

    /*TAG*/
    private final String TAG = AllDiscussFragment.class.getSimpleName();

    /*Presenter*/
    private DiscussPostListPresenter presenter;

    /*Adapter*/
    private PostListAdapter postsAdapter;

    /*lIST*/
    private EPListView postsList;

    /*Layout*/
    private LinearLayout errorView;
    /**
     * Anchor view; the filter popup drops down just below it.
     */
    private FrameLayout topContainer;
    /**
     * Holds the post list. It is hidden on error and dimmed with a foreground while the filter
     * popup is open.
     */
    private FrameLayout postsContainer;
    /**
     * Emptied and refilled by renderTags on every first-page result and on every error, with a
     * label followed by one chip per selected tag.
     */
    private LinearLayout tagsHolder;
    /**
     * Entry point for the filter popup. It is visible only while no tag is selected, because
     * renderTags hides it whenever chips are shown.
     */
    private RelativeLayout tagsFilterView;
    private HorizontalScrollView tagsScrollView;
    private TextView tagsFilterName;
    /**
     * Arrow that shows the popup state: up while the popup is open, and down again in the dismiss
     * listener.
     */
    private ImageView tagsFilterIcon;

    /*Filter*/
    private PopupWindow filterPopup;

    /*Variable*/
    private String tagIds;

    /*Error Handler*/
    private ErrorLayoutHelper errorHandler;

    /*Retry Listener*/
    private RetryListener parentListener;

    /*User Share Selected Post*/
    private DiscussPost selectedPost;

    /* LifeCycle Start */
    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        // A missing key yields an empty string, which buildPostsUrl treats as no filter.
        tagIds = getArguments().getString("discussTagIds", "");
        // Resets the shared tag selection every time the fragment is created. tagIds itself keeps
        // the argument value.
        TagManager.getInstance().clearTags();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout_ attributes are not resolved
        // against container.
        View rootView = inflater.inflate(R.layout.fragment_all_discuss,null, false);
        // initViews ends with setupAdapter, so the list already has its adapter when the view is
        // returned.
        initViews(rootView);
        // Registers for DiscussDetailLikeEvent. The paired bus call in onDestroyView is wrapped in a
        // try, so a failure there is only logged.
        BusProvider.getLocalBus().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            BusProvider.getLocalBus().unregister(this);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /*Init all Layout*/
    private void initViews(View rootView) {
        postsList = (EPListView) rootView.findViewById(R.id.all_posts_list);
        postsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        postsList.setGoTopEnabled(true);

        errorView = (LinearLayout) rootView.findViewById(R.id.all_posts_error);
        // This fragment is the retry target. onRetryClicked hides the error and rebuilds the
        // adapter.
        errorHandler = new ErrorLayoutHelper(errorView,getActivity(),this);

        postsContainer = (FrameLayout) rootView.findViewById(R.id.all_posts_container);
        topContainer = (FrameLayout) rootView.findViewById(R.id.all_post_top_container);

        tagsHolder = (LinearLayout) rootView.findViewById(R.id.all_post_tags_viewHolder);
        tagsScrollView = (HorizontalScrollView) rootView.findViewById(
                R.id.all_post_tags_scrollView);
        tagsFilterView = (RelativeLayout) rootView.findViewById(R.id.all_post_tags_filter);
        tagsFilterIcon = (ImageView) rootView.findViewById(R.id.all_post_tags_filterIcon);
        tagsFilterName = (TextView) rootView.findViewById(R.id.all_post_tags_filterName);

        FontUtils.applyFont(tagsFilterName, FontType.RALNOFEN_REGULAR);

        tagsFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "Filter view is clicked");
                // Taps refused by CommonUtils.isClickAllowed are ignored.
                if (com.privovan.common.util.CommonUtils.isClickAllowed()) {
                    showFilterPopup();
                }
            }
        });

        // Runs only after every view is found, because the presenter callbacks touch errorView,
        // postsContainer and the tag views.
        setupAdapter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is expected to implement RetryListener. A failed cast is only
            // logged and leaves parentListener unset.
            parentListener = (RetryListener)activity;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Tags are rendered on error as well, so the current chips stay visible and the filter can
     * still be changed. The Status message fills the error layout and the list is hidden until
     * onRetryClicked or a later success shows it again.
     */
    @Override
    public void onError(Status status) {
        renderTags();
        ErrorUtils.setGroupVisible(errorView, true);
        ErrorUtils.showStatusError(getActivity(), errorHandler, status);
        postsContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPostsLoaded(ArrayList<DiscussPost> posts, String nextPage) {
        // First page: the chips are redrawn, the list is shown and the error is hidden, and then
        // the posts and next-page token go to the adapter's appendPosts.
        renderTags();
        postsContainer.setVisibility(View.VISIBLE);
        ErrorUtils.setGroupVisible(errorView, false);
        postsAdapter.appendPosts(posts, nextPage);
        // A list view is tracked only when at least one tag is selected.
        if(TagManager.getInstance().getTags().size() > 0)
            DiscussAnalyticsHelper.trackListView();
    }

    @Override
    public void onPostsAppended(ArrayList<DiscussPost> posts, String nextPage) {
        // Later pages go straight to addPosts and leave the tags and error state untouched.
        postsAdapter.addPosts(posts, nextPage);
    }

    @Override
    public void onRetryClicked(View v) {
        // Retry does not reuse the old presenter. It builds a fresh presenter and adapter for the
        // current url.
        ErrorUtils.setGroupVisible(errorView, false);
        setupAdapter();
    }
    /* LifeCycle End */

    private String buildPostsUrl() {
        // For example, tagIds "abc" gives "discuss?tagIds=abc", while a null, empty or blank value
        // gives "discuss".
        return !CommonUtils.isNullOrBlank(tagIds) ? "discuss?tagIds=" + tagIds : "discuss";
    }

    private void setupAdapter() {
        // Every call discards the previous presenter and adapter. The adapter gets the list, url,
        // presenter and fragment id, with this fragment passed for both listener parameters.
        presenter = new DiscussPostListPresenter(this);
        postsAdapter = new PostListAdapter(getActivity(), postsList, buildPostsUrl(), presenter, getFragmentId(), this, this);
        postsList.setAdapter(postsAdapter);
    }

    @Subscribe
    public void onDetailLikeEvent(DiscussDetailLikeEvent event) {
        Logger.debug(TAG, "Refresh from detail : " + event.getId());
        // Skips the update if the adapter is absent or the event carries a null or blank id.
        if (postsAdapter !=null && !(CommonUtils.isNullOrBlank(event.getId()))) {
            postsAdapter.updateLikeStateById(event.getId());
        }
    }

    /**
     * Handles actions raised from list rows. position is the adapter position, used to redraw just
     * that row.
     */
    @Override
    public void onPostAction(DiscussActionType type, DiscussPost post, int position) {
        Logger.debug(TAG, "type : " + type + " itemPos : " + position);
        switch (type) {
            case LIKE_TOGGLE:
                // Check whether logged in or not
                if (SSOModels.getController().isLoggedIn(false)) {
                    // Records the toggle in ActionManager and starts a ContentLoadPresenter load
                    // for the post. The adapter's like state is then flipped at once and the row
                    // redrawn, without waiting for the load.
                    ActionManager.getInstance().applyAction(post.getId(), DiscussActionType.LIKE_TOGGLE);
                    new ContentLoadPresenter(post.getId()).load();
                    // Notify UI
                    postsAdapter.updateLikeState(position);
                    postsAdapter.notifyItemChanged(position);
                } else {
                    // Not logged in, so start login
                    SSOModels.getController().startLogin(getActivity(),
                            LoginMode.USER_EXPLICIT, SSOLoginSourceType.DISCUSS_REACT);
                }
                break;

            case VIEW_DETAILS:
                // VIEW_DETAILS and ADD_COMMENT open the same post screen with the same keys. Only
                // discussAddComment differs: false here and true for ADD_COMMENT.
                Bundle dataDetail = new Bundle();
                dataDetail.putSerializable("discussPostDetail", post);
                dataDetail.putBoolean("discussAddComment", false);
                dataDetail.putBoolean("discussPostMy", false);
                DiscussIntents.openPost(getActivity(), dataDetail);
                break;

            case ADD_COMMENT:
                Bundle dataComment = new Bundle();
                dataComment.putSerializable("discussPostDetail", post);
                dataComment.putBoolean("discussAddComment", true);
                dataComment.putBoolean("discussPostMy", false);
                DiscussIntents.openPost(getActivity(), dataComment);
                break;

            case SHARE:
                Logger.debug(TAG, "Share Post : " + post.getId());
                // The post is kept because the app the user chooses arrives later, in onResult.
                selectedPost = post;
                ShareAppDialog dialog = new ShareAppDialog();
                dialog.setShareListener(this);
                dialog.show(getChildFragmentManager(), ShareAppDialog.class.getName());
                break;

            case BOOKMARK:
                Logger.debug(TAG, "Item bookmark click : " + post.getId());
                // Bookmark state lives in BookmarkManager. The row is redrawn so its bookmark
                // state updates.
                BookmarkManager.getInstance().toggleBookmark(post);
                postsAdapter.notifyItemChanged(position);
                break;

            case REPORT:
                Logger.debug(TAG, "Report Post : " + post.getId());
                // Reporting requires login. The dialog gets the content id and list index, with
                // this fragment as its ItemSelectListener. onItemSelected redraws the row at the
                // index it receives.
                if (SSOModels.getController().isLoggedIn(false)) {
                    Bundle data = new Bundle();
                    data.putString("discussContentId", post.getId());
                    data.putInt("discussPostIndex", position);
                    ReportPostDialog reportDialog = ReportPostDialog.newInstance(data);
                    reportDialog.setItemSelectListener(this);
                    reportDialog.show(getActivity().getSupportFragmentManager(), "reportErrorViewTag");
                } else {
                    SSOModels.getController().startLogin(getActivity(),
                            LoginMode.USER_EXPLICIT, SSOLoginSourceType.DISCUSS_REACT);
                }
                break;

            case PROMOTION:
                Logger.debug(TAG, "ON PROMO click ");
                DiscussUtils.openPostLink(getActivity(), post);
                break;
            case ADMIN_DELETE:
                // Admin delete passes discussAdminType true and shows the dialog on the activity's
                // framework fragment manager, not on the support manager used for the report
                // dialog.
                Bundle deleteData = new Bundle();
                deleteData.putString("discussContentId", post.getId());
                deleteData.putBoolean("discussAdminType", true);
                DeleteDiscussFragment deleteFragment = DeleteDiscussFragment.newInstance(deleteData);
                deleteFragment.show(getActivity().getFragmentManager(), "POST_DELETE_TAG");

            default:
                break;
        }
    }

    /**
     * Tapping a chip toggles that tag in TagManager and rebuilds tagIds from the whole selection.
     * Both tag areas are hidden until the next result calls renderTags, and the host is told
     * through onRetry before the list is rebuilt with a new adapter.
     */
    @Override
    public void onTagClicked(DiscussTag tag) {
        Logger.debug(TAG, "Tag is clicked : " + tag.getName());
        TagManager.getInstance().toggleTag(tag);
        DiscussAnalyticsHelper.trackTagClick(tag.getName());
        tagIds = DiscussUtils.joinTagIds();
        tagsScrollView.setVisibility(View.GONE);
        tagsFilterView.setVisibility(View.GONE);
        parentListener.onRetry();
        setupAdapter();
    }

    private void renderTags() {
        // Old views are removed first. renderTags runs on every first page and error, so without
        // this the chips would pile up.
        tagsHolder.removeAllViews();
        ArrayList<DiscussTag> tags = TagManager.getInstance().getTags();
        // With no selection, the filter entry point is shown in place of the chip row.
        if (tags.size() == 0) {
            tagsScrollView.setVisibility(View.GONE);
            tagsFilterView.setVisibility(View.VISIBLE);
        } else {
            // A text label comes first, then the chips. Its size and padding are read as pixel
            // dimensions, which is why COMPLEX_UNIT_PX is used.
            NHTextView tagsLabel = new NHTextView(getActivity());
            FontUtils.applyFont(tagsLabel, FontType.RALNOFEN_REGULAR);
            tagsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPixelSize(
                    R.dimen.discuss_compose_tag_txtSize));
            tagsLabel.setText(CommonUtils.getString(R.string.discuss_home_tags));
            tagsLabel.setPadding(CommonUtils.getDimensionPixelSize(
                    R.dimen.discuss_tag_sidePadding), 0,
                    CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_sidePadding),
                    0);
            tagsHolder.addView(tagsLabel, createTagLayoutParams());

            for (int index = 0; index < tags.size(); index++) {
                DiscussTag tag = tags.get(index);
                // One chip per selected tag, in TagManager order, each built with the tag and this
                // fragment.
                TagChipView tagChipView = new TagChipView(getActivity(), false, tag, this);
                tagsHolder.addView(tagChipView, createTagLayoutParams());
            }
            // With a selection, the chip row replaces the filter entry point, so the popup can
            // only be opened when nothing is selected.
            tagsFilterView.setVisibility(View.GONE);
            tagsScrollView.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout.LayoutParams createTagLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // discuss_tag_verMargins is applied to the left and right margins. Each child is
        // vertically centred in the row.
        params.setMargins(CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_verMargins), 0,
                CommonUtils.getDimensionPixelSize(R.dimen.discuss_tag_verMargins),
                0);
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    @Override
    public void onItemSelected(int position, String content) {
        // The report result only redraws the reported row. The content string is logged.
        Logger.debug(TAG, "content Reported : " + content);
        postsAdapter.notifyItemChanged(position);
    }

    @Override
    public void onImageAction(DiscussImage image) {
        Logger.debug(TAG, "Image full screen clicked : " + image.getFullUrl());
        DiscussIntents.openFullImage(getActivity(), image);
    }

    /**
     * Images are not edited from this list, so reset and upload do nothing.
     */
    @Override
    public void onImageReset(DiscussImage image) {
    }

    @Override
    public void onImageUpload(DiscussImage image) {
    }

    @Override
    public void onResult(String packageName) {
        // Called with the package picked in the share dialog. selectedPost is set by the SHARE
        // action; if it is null nothing is shared and only a debug line is logged.
        if (selectedPost == null) {
            Logger.debug(TAG, "User shared post is null");
        } else {
            ShareContent content = DiscussShareHelper.buildShareContent(selectedPost);
            DiscussAnalyticsHelper.trackShared(selectedPost, packageName);
            DiscussShareHelper.share(content, packageName, getActivity());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "All is resumed");
        // Every row is redrawn on resume, so like and bookmark changes made elsewhere appear.
        refreshAdapter(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "All visible : " + isVisibleToUser);
        // The pager can send this before the adapter exists; refreshAdapter then does nothing.
        refreshAdapter(isVisibleToUser);
    }

    private void refreshAdapter(boolean visible) {
        if (visible && postsAdapter != null) {
            postsAdapter.notifyDataSetChanged();
        }
    }

    private void showFilterPopup() {
        // The popup does not open while the adapter is missing or has no items.
        if (postsAdapter == null || postsAdapter.getItemCount() <= 0) {
            return;
        }
        // Any popup still showing is dismissed before a new one is built, so at most one is open.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        // Inflate the filter options popup
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.list_filter_options_popup,null);
        final DiscussFilterTagHolderView discussFilterTagHolderView = (DiscussFilterTagHolderView) layout.findViewById(
                R.id.all_tags_filtler_view);

        NHTextView okView = (NHTextView) layout.findViewById(R.id.all_tags_filter_ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK copies the current TagManager selection into tagIds, reloads the list with a
                // new adapter, and closes the popup.
                tagIds = DiscussUtils.joinTagIds();
                setupAdapter();
                filterPopup.dismiss();
            }
        });
        NHTextView cancelView = (NHTextView) layout.findViewById(R.id.all_tags_filter_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the whole selection and redraws the filter chips. The popup stays
                // open and the list is unchanged until OK is pressed.
                TagManager.getInstance().clearTags();
                discussFilterTagHolderView.renderFilters();
            }
        });

        filterPopup = new PopupWindow(getActivity());
        filterPopup.setContentView(layout);
        filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterPopup.setHeight(CommonUtils.getDimensionPixelSize(
                R.dimen.discuss_tag_filter_container_height));
        // A non-null background together with outside touch and focus lets a tap outside the
        // popup, or the back key, dismiss it.
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // However the popup closes, the arrow goes back to down and the dim overlay set
                // below is removed.
                tagsFilterIcon.setImageResource(R.drawable.down);
                postsContainer.setForeground(null);
            }
        });

        tagsFilterIcon.setImageResource(R.drawable.up);
        // Show the popup below the top container
        filterPopup.showAsDropDown(topContainer);
        // Dims the list while the popup is open. The dismiss listener clears it.
        postsContainer.setForeground(getResources().getDrawable(R.color.grey_dim_background));
    }
}
