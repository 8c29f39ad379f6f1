/*
 * Shows a list of bookmarked posts in a RecyclerView, with an image card or a text card for each
 * post. getItemViewType turns each post's content type into an int through
 * DiscussContentType.getIndex. RecyclerView passes that int back to onCreateViewHolder, which maps
 * it with fromIndex to a layout and holder. onBindViewHolder then hands the post to that holder.
 * The list is the reference given to the constructor, and this adapter has no paging or reset of
 * its own.
 */
package com.privovan.discussionboard.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.client.DiscussContentType;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.view.card.DiscussImagePostHolder;
import com.privovan.discussionboard.view.card.DiscussTextPostHolder;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.privovan.discussionboard.view.listeners.PostMenuListener;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter {

    private Context context;
    private PostActionListener callback;
    private ImageActionListener listener;
    /**
     * List supplied by the caller; every adapter position is an index into it, so changes to it
     * must be followed by the usual RecyclerView notify calls.
     */
    private ArrayList<DiscussPost> posts;

    public BookmarkAdapter(Context context, ArrayList<DiscussPost> posts,
                           PostActionListener callback,
                           ImageActionListener listener) {
        this.context = context;
        this.posts = posts;
        this.callback=callback;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       DiscussContentType type=DiscussContentType.fromIndex(viewType);

        RecyclerView.ViewHolder holder;
        // POST_TEXT and any type not listed fall through to the text card, so every view type
        // still gets a holder.
        switch (type){

            case POST_IMAGE:
                View image= LayoutInflater.from(context).inflate(R.layout.recycler_discuss_bookmark_image,parent,false);
                holder= new DiscussImagePostHolder(image,callback,listener);
                break;
            case POST_TEXT:
            default:
                View view= LayoutInflater.from(context).inflate(R.layout.recycler_discuss_bookmark_text,parent,false);
                holder= new DiscussTextPostHolder(view,callback,listener);
                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          DiscussPost post=posts.get(position);

          // Relies on both holders built in onCreateViewHolder implementing PostMenuListener; any
          // other holder would throw ClassCastException here.
          PostMenuListener listener= (PostMenuListener) holder;

          listener.bindPost(context,post,position);
    }

    @Override
    public int getItemViewType(int position) {

        return DiscussContentType.getIndex(posts.get(position).getContentType());
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
