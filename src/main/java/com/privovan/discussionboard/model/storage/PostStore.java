/*
 * Persistence for bookmarked posts, with explicit open and close around reads, saves, removal by
 * id and clearing.
 */
package com.privovan.discussionboard.model.storage;

import com.privovan.discussionboard.model.entity.server.DiscussPost;

import java.util.ArrayList;

public interface PostStore {

    void open();
    void close();
    ArrayList<DiscussPost> getAll();
    void save(DiscussPost post);
    void remove(String id);
    void clearAll();

}
