/*
 * Shows the user's own posts in a paged EPListView, using image or text card holders in MY_POSTS
 * mode. Each loaded page is appended to one list that backs the view type, binding and count
 * methods. onBeforeFirstPageLoad clears that list, and appendPosts or addPosts also store the next
 * page key. View types come from DiscussContentType.getIndex and are mapped back with fromIndex.
 * updateLikeState brings one post's liked flag and like count in line with the state held by
 * ActionManager.
 */
package com.privovan.discussionboard.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.entity.client.DiscussCardViewType;
import com.privovan.discussionboard.model.entity.client.DiscussContentType;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.storage.ActionState;
import com.privovan.discussionboard.view.card.DiscussImageCardHolder;
import com.privovan.discussionboard.view.card.DiscussTextCardHolder;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.privovan.discussionboard.view.listeners.PostMenuListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.MultiValueResponse;

import java.util.ArrayList;

/**
 * This class will display my post list
 */

public class MyPostListAdapter extends EPListView.PagedAdapter<MultiValueResponse<DiscussPost>, MultiValueResponse<DiscussPost>> {

    private final String TAG=MyPostListAdapter.class.getSimpleName();

    private final Context context;
    private final EPListView.PagePresenter listener;
    private final int requestCode;
    private final PostActionListener callback;
    private final ImageActionListener actionListener;
    /**
     * Loaded posts in display order; adapter position equals list index.
     */
    private ArrayList<DiscussPost> posts = new ArrayList<>();


    public MyPostListAdapter(Context context, EPListView view, String firstPageKey, EPListView.PagePresenter listener,
                             int requestCode, PostActionListener callback, ImageActionListener actionListener) {
        super(view, context);
        this.context=context;
        this.listener=listener;
        this.requestCode=requestCode;
        this.callback=callback;
        this.actionListener=actionListener;
        setFirstPageKey(firstPageKey);
    }

    @Override
    protected EPListView.PagePresenter createPresenter() {
        return listener;
    }

    @Override
    protected int getRequestCode() {
        return requestCode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DiscussContentType type=DiscussContentType.fromIndex(viewType);
        RecyclerView.ViewHolder viewHolder;
        // Only POST_IMAGE gets the image card; POST_TEXT and every other type get the text card.
        switch (type){
            case POST_IMAGE:
                View image= LayoutInflater.from(context).inflate(R.layout.recycler_discuss_post_image,parent,false);
                viewHolder=new DiscussImageCardHolder(image,callback,actionListener,DiscussCardViewType.MY_POSTS);
                break;
            case POST_TEXT:
            default:
                View view= LayoutInflater.from(context).inflate(R.layout.recyler_discuss_post_text,parent,false);
                viewHolder=new DiscussTextCardHolder(view, callback, actionListener, DiscussCardViewType.MY_POSTS);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DiscussPost post=posts.get(position);
        // Works only because both holders built in onCreateViewHolder implement PostMenuListener;
        // any other holder throws ClassCastException.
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

    @Override
    protected void onBeforeFirstPageLoad() {
        // Emptying first makes the first page replace old posts rather than follow them.
        posts.clear();
        super.onBeforeFirstPageLoad();
    }

    /**
     * Adds a loaded page at the end and records the key for the next page; no notify call is made
     * here.
     */
    public void appendPosts(ArrayList<DiscussPost> newPosts, String nextPageKey) {
        posts.addAll(newPosts);
        setNextPageKey(nextPageKey);
    }

    /**
     * Same effect as appendPosts: the page goes at the end and the next page key is set.
     */
    public void addPosts(ArrayList<DiscussPost> newPosts, String nextPageKey) {
        posts.addAll(newPosts);
        setNextPageKey(nextPageKey);
    }

    /**
     *  This method will update the like state of the post
     * @param index : index position of the post
     */
    public void updateLikeState(int index){

        // -1 means "no position" and is ignored; any other index outside 0..size-1 throws
        // IndexOutOfBoundsException from posts.get.
        if (index==-1){
            Logger.debug(TAG,"INVALID index , return");
            return;
        }

        DiscussPost post=posts.get(index);

        // The like state is read back from ActionManager by post id, not passed in, so it has to
        // be recorded there before this call.
        ActionState state= ActionManager.getInstance().findState(post.getId());

        // A missing state counts as not liked. The count moves by one on each call, whatever the
        // post's earlier liked flag was: with count 5, a liked state gives 6 and an unliked or
        // missing state gives 4.
        if (state !=null && state.isLiked()){

            post.setLiked(true);

            long likeCount=post.getLikeCount();
            post.setLikeCount(++likeCount);

        }else{
            post.setLiked(false);

            long likeCount=post.getLikeCount();

            // Floor at zero: count 0 stays 0, and a negative count is reset to 0 instead of being
            // decremented.
            if (likeCount >= 1){
                post.setLikeCount(--likeCount);
            }else{
                post.setLikeCount(0);
            }

        }

    }


}
