/*
 * Shows the posts held by BookmarkManager, or an error layout when there are none. loadBookmarks
 * reads the current bookmarks and builds a new BookmarkAdapter on each run. It runs when the view
 * is created, after a bookmark toggle, and whenever onVisibilityChanged reports the page visible.
 * Only detail, comment and bookmark actions are handled; the other action types are logged and
 * ignored.
 */
package com.privovan.discussionboard.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.BookmarkManager;
import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.util.DiscussIntents;
import com.privovan.discussionboard.view.adapter.BookmarkAdapter;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.privovan.discussionboard.view.listeners.RetryListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.view.fragment.CompatFragment;

import java.util.ArrayList;

public class BookmarkDiscussFragment extends CompatFragment implements ImageActionListener, PostActionListener {

    /*TAG*/
    private final String TAG = BookmarkDiscussFragment.class.getSimpleName();

    /*Adapter*/
    private BookmarkAdapter adapter;

    /*Listener*/
    private RetryListener parentListener;

    /*Variables*/
    private ArrayList<DiscussPost> bookmarkedPosts;

    /*Layout*/
    private View rootView;
    private RecyclerView bookmarksList;
    private LinearLayout errorLayout;

    public static BookmarkDiscussFragment newInstance(Bundle data) {
        BookmarkDiscussFragment fragment = new BookmarkDiscussFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bookmark_discuss, null, false);
        // The views must be found before loadBookmarks runs, because it sets their visibility.
        initViews();
        loadBookmarks();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            parentListener = (RetryListener) activity;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void loadBookmarks() {
        // The adapter is rebuilt from a fresh read instead of updating the old one, so the list
        // matches BookmarkManager's current contents.
        bookmarkedPosts = BookmarkManager.getInstance().getBookmarks();
        if (bookmarkedPosts != null && bookmarkedPosts.size() > 0) {
            errorLayout.setVisibility(View.GONE);
            adapter = new BookmarkAdapter(getActivity(), bookmarkedPosts, this, this);
            bookmarksList.setAdapter(adapter);
            bookmarksList.setVisibility(View.VISIBLE);
        } else {
            // A null or empty list shows the error layout in place of the list and notifies the
            // host through onRetry.
            bookmarksList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            parentListener.onRetry();
        }
    }

    private void initViews() {
        bookmarksList = (RecyclerView) rootView.findViewById(R.id.bookmark_posts);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.bookmark_error_layout);
        bookmarksList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onImageAction(DiscussImage image) {
        Logger.debug(TAG, "Image full screen clicked : " + image.getFullUrl());
        DiscussIntents.openFullImage(getActivity(), image);
    }

    @Override
    public void onImageReset(DiscussImage image) {
    }

    @Override
    public void onImageUpload(DiscussImage image) {
    }

    @Override
    public void onPostAction(DiscussActionType type, DiscussPost post, int position) {
        Logger.debug(TAG, "type : " + type + " itemPos : " + position);
        switch (type) {
            case VIEW_DETAILS:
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

            case BOOKMARK:
                Logger.debug(TAG, "Item bookmark click : " + post.getId());
                // After the toggle the list is reloaded from BookmarkManager. If the list is now
                // empty, the error layout takes its place.
                BookmarkManager.getInstance().toggleBookmark(post);
                loadBookmarks();
                break;

            case REPORT:
            case SHARE:
            // These actions can be raised by the rows but have no handling on this page.
            case LIKE_TOGGLE:
            case PROMOTION:
                Logger.debug(TAG, "PROMO / REPORT /SHARE  /LIKE Clicks are not handled here ..");
                break;
            default:
                break;
        }
    }

    /**
     * Tag taps are not acted on in the bookmark list.
     */
    @Override
    public void onTagClicked(DiscussTag tag) {

    }

    /**
     * OtherDiscussFragment calls this. Reloading only when the page becomes visible picks up
     * bookmarks changed on other pages.
     */
    public void onVisibilityChanged(boolean visible) {
        Logger.debug(TAG, "BookMark visible : " + visible);
        if (visible) {
            loadBookmarks();
        }
    }
}
