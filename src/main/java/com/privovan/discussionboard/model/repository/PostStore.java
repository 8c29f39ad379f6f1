/*
 * Local storage contract for posts: save one, read all, remove one, or clear every stored post.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.entity.server.DiscussPost;

import java.util.ArrayList;

public interface PostStore {
    public void savePost(DiscussPost post);
    public ArrayList<DiscussPost> getPosts();
    public void removePost(DiscussPost post);
    public void clearPosts();
}
