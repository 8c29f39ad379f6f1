/*
 * Adapts the SQL-backed storage PostStore to this package's PostStore interface. Each operation
 * opens the database, does one action and closes it again, so no connection stays open between
 * calls.
 */
package com.privovan.discussionboard.model.repository;

import android.content.Context;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.storage.SqlPostStore;

import java.util.ArrayList;

public class DbPostStore implements PostStore {
    private com.privovan.discussionboard.model.storage.PostStore db;

    public DbPostStore(Context context) {
        db = new SqlPostStore(context);
    }

    @Override
    public void savePost(DiscussPost post) {
        db.open();
        db.save(post);
        db.close();
    }

    @Override
    public ArrayList<DiscussPost> getPosts() {
        db.open();
        // The list is read fully before the database is closed.
        ArrayList<DiscussPost> posts = db.getAll();
        db.close();
        return posts;
    }

    @Override
    public void removePost(DiscussPost post) {
        db.open();
        // Removal is keyed on the post's id alone. Its other fields are ignored.
        db.remove(post.getId());
        db.close();
    }

    @Override
    public void clearPosts() {
        db.open();
        db.clearAll();
        db.close();
    }
}
