/*
 * Hosts a bookmark toggle above a container that holds either the user's posts or the bookmarked
 * posts. The bookmarkSelected flag picks the child. showCurrentList replaces the container's
 * fragment with a new MyDiscussFragment or BookmarkDiscussFragment, each built from an empty
 * bundle. Visibility from the pager and from onResume is forwarded to whichever child is in the
 * container.
 */
package com.privovan.discussionboard.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.discussionboard.R;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.fragment.CompatFragment;

public class OtherDiscussFragment extends CompatFragment {

    /*TAG*/
    private static final String TAG = OtherDiscussFragment.class.getSimpleName();

    /*Variables*/
    private boolean bookmarkSelected;

    /*Layout*/
    private ImageView bookmarksToggle;
    private RelativeLayout bookmarksToggler;
    private TextView bookmarksName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_discuss,null,false);
        initViews(view);
        // bookmarkSelected starts false, so the first child shown is MyDiscussFragment.
        showCurrentList();
        return view;
    }

    private void initViews(View rootView) {
        bookmarksToggler = (RelativeLayout) rootView.findViewById(R.id.my_bookmarks_toggler);
        bookmarksName = (TextView) rootView.findViewById(R.id.my_bookmarks_name);
        bookmarksToggle = (ImageView) rootView.findViewById(R.id.my_bookmarks_toggle);

        FontUtils.applyFont(bookmarksName, FontType.RALNOFEN_REGULAR);

        bookmarksToggler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "Book mark toggle click");
                toggleBookmark();
            }
        });
    }

    private void toggleBookmark() {
        // The icon is set for the state being entered; the flag is flipped after that, and then
        // the matching list is swapped in.
        if (bookmarkSelected) {
            bookmarksToggle.setImageResource(R.drawable.bookmark_off);
        } else {
            bookmarksToggle.setImageResource(R.drawable.bookmark_on);
        }
        bookmarkSelected = !bookmarkSelected;
        showCurrentList();
    }


    private void showCurrentList() {
        Bundle data = new Bundle();
        if (bookmarkSelected) {
            BookmarkDiscussFragment fragment = BookmarkDiscussFragment.newInstance(data);
            // replace removes the previous child. commit only schedules the transaction, so
            // findFragmentById may still return the old child until it runs.
            getChildFragmentManager().beginTransaction().replace(R.id.posts_list_container, fragment,
                    FragmentTag.BOOKMARK_PAGE.name()).commit();
        } else {
            MyDiscussFragment fragment = MyDiscussFragment.newInstance(data);
            getChildFragmentManager().beginTransaction().replace(R.id.posts_list_container, fragment,
                    FragmentTag.MY_POSTS_PAGE.name()).commit();
        }
    }

    /**
     * The enum names serve as fragment tags for the two children.
     */
    enum FragmentTag {
        BOOKMARK_PAGE,
        MY_POSTS_PAGE
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        notifyChildVisibility(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the visible hint currently held by this fragment.
        notifyChildVisibility(getUserVisibleHint());
    }

    private void notifyChildVisibility(boolean visible) {
        // The pager sets the visible hint before the fragment is attached; the child manager
        // exists only once there is a host.
        if (getHost() == null) {
            Logger.debug(TAG, "Other visible manager is null");
        } else {
            // The class of the container's current child decides the call: onVisibilityChanged for
            // bookmarks, setUserVisible for the user's posts.
            Fragment listFragment = getChildFragmentManager().findFragmentById(R.id.posts_list_container);
            if (listFragment == null) {
                Logger.debug(TAG, "Other fragment is null");
            } else if (listFragment instanceof BookmarkDiscussFragment) {
                Logger.debug(TAG, "Other Bookmark : " + visible);
                ((BookmarkDiscussFragment) listFragment).onVisibilityChanged(visible);
            } else if (listFragment instanceof MyDiscussFragment) {
                Logger.debug(TAG, "Other MyDiscuss : " + visible);
                ((MyDiscussFragment) listFragment).setUserVisible(visible);
            } else {
                Logger.debug(TAG, "Other Nothing");
            }
        }
    }
}
