/*
 * Holds the bookmarked posts in memory, keyed by post id, and keeps a PostStore in step with each
 * change. The map is filled from the store once, when the single instance is built, and later
 * reads come only from the map. toggleBookmark adds or removes a post in both places, and a login
 * by a different user empties both.
 */
package com.privovan.discussionboard.model;

import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.repository.DbPostStore;
import com.privovan.discussionboard.model.repository.PostStore;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.sso.model.entity.LoginResult;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class BookmarkManager {

    public static final String TAG = BookmarkManager.class.getSimpleName();
    private static volatile BookmarkManager instance;
    private PostStore store;
    /**
     * Maps post id to post; a later put with the same id replaces the earlier post, so each id
     * appears once.
     */
    private ArrayMap<String, DiscussPost> bookmarks;

    private BookmarkManager() {
        store = new DbPostStore(CommonUtils.getApplication());
        bookmarks = new ArrayMap<>();
        loadBookmarks();
        BusProvider.getLocalBus().register(this);
    }

    public static BookmarkManager getInstance() {
        if (instance == null) {
            synchronized (BookmarkManager.class) {
                if (instance == null) {
                    instance = new BookmarkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies every stored post into the map; a null result from the store is treated as no
     * bookmarks.
     */
    private ArrayList<DiscussPost> loadBookmarks() {

        ArrayList<DiscussPost> posts = store.getPosts();
        if (posts == null) {
            posts = new ArrayList<>();
        } else {
            for (DiscussPost dp : posts) {
                bookmarks.put(dp.getId(), dp);
            }
        }
        return posts;
    }


    @Subscribe
    public void onLogin(LoginResult loginResult) {
        if (loginResult != null && loginResult.isUserChanged()) {
            Logger.debug(TAG, "New User login happened , Cleared Memory");
            bookmarks.clear();
            store.clearPosts();
        } else {
            Logger.debug(TAG, "User login result is null / user didn't change");
        }
    }


    /**
     * Membership is decided by id, so a different DiscussPost object with the same id removes the
     * saved one. Only adding shows a confirmation toast.
     */
    public void toggleBookmark(DiscussPost dp) {
        if (bookmarks.containsKey(dp.getId())) {
            bookmarks.remove(dp.getId());
            store.removePost(dp);
        } else {
            bookmarks.put(dp.getId(), dp);
            store.savePost(dp);
            Toast.makeText(CommonUtils.getApplication(), R.string.discuss_bookmark_saved, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a new list in the map's index order, so callers can change it without touching the
     * bookmarks.
     */
    public ArrayList<DiscussPost> getBookmarks() {
        ArrayList<DiscussPost> posts = new ArrayList<>();
        if (bookmarks != null) {
            for (int i = 0; i < bookmarks.size(); i++) {
                posts.add(bookmarks.valueAt(i));
            }
        }
        return posts;
    }

    /**
     * Answers from memory only, without querying the store.
     */
    public boolean isBookmarked(DiscussPost discussPost) {
        return bookmarks.containsKey(discussPost.getId());
    }
}
