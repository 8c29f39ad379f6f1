/*
 * Shows the list of all posts in a paged EPListView, using image or text card holders in ALL_POSTS
 * mode. Each loaded page is appended to one list that backs view types, binding and count.
 * onBeforeFirstPageLoad clears that list, and appendPosts or addPosts also store the next page
 * key. Two methods sync a post's liked flag and like count with ActionManager. updateLikeState
 * finds the post by position and updateLikeStateById by a case-insensitive id match, and both then
 * apply the same plus-or-minus-one rule.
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
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.MultiValueResponse;

import java.util.ArrayList;

public class PostListAdapter extends EPListView.PagedAdapter<MultiValueResponse<DiscussPost>, MultiValueResponse<DiscussPost>> {

    private static final String TAG=PostListAdapter.class.getSimpleName();

    private final Context context;
    private final EPListView.PagePresenter listener;
    private final int requestCode;
    private final PostActionListener callback;
    private final ImageActionListener actionListener;
    /**
     * Loaded posts in display order; adapter position equals list index.
     */
    private ArrayList<DiscussPost> posts = new ArrayList<>();

    public PostListAdapter(Context context,
                           EPListView view,
                           String firstPageKey,
                           EPListView.PagePresenter listener,
                           int requestCode,
                           PostActionListener callback,
                           ImageActionListener actionListener) {
        super(view, context);
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;
        this.callback = callback;
        this.actionListener = actionListener;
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
       DiscussContentType type= DiscussContentType.fromIndex(viewType);
        RecyclerView.ViewHolder viewHolder;
        // Only POST_IMAGE maps to the image card; POST_TEXT and any other type share the text
        // card.
        switch (type){
            case POST_IMAGE:
                View image= LayoutInflater.from(context).inflate(R.layout.recycler_discuss_post_image,parent,false);
                 viewHolder= new DiscussImageCardHolder(image, callback, actionListener, DiscussCardViewType.ALL_POSTS);
                break;
            case POST_TEXT:
            default:
                View item= LayoutInflater.from(context).inflate(R.layout.recyler_discuss_post_text,parent,false);
                 viewHolder= new DiscussTextCardHolder(item, callback, actionListener, DiscussCardViewType.ALL_POSTS);
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

          DiscussPost post=posts.get(position);
          // Both holders built in onCreateViewHolder must implement PostMenuListener, or this cast
          // throws ClassCastException.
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
        // Clearing before the base class runs makes the first page replace old posts instead of
        // being appended after them.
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
     * Same effect as appendPosts.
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

        // -1 is ignored as "no position"; other out-of-range indexes throw
        // IndexOutOfBoundsException from posts.get.
        if (index==-1){
            Logger.debug(TAG,"INVALID index , return");
            return;
        }

        DiscussPost post=posts.get(index);

        // State comes from ActionManager by the post's id, so it must already be recorded there.
        ActionState state= ActionManager.getInstance().findState(post.getId());

        // A missing state counts as not liked. With count 2, a liked state gives 3 and otherwise
        // 1; the count changes on every call regardless of the earlier flag.
        if (state !=null && state.isLiked()){

            post.setLiked(true);

            long likeCount=post.getLikeCount();
            post.setLikeCount(++likeCount);

        }else{
            post.setLiked(false);

            long likeCount=post.getLikeCount();

            // Keeps the count from going below zero: 0 stays 0 and a negative count becomes 0.
            if (likeCount >= 1){
                post.setLikeCount(--likeCount);
            }else{
                post.setLikeCount(0);
            }

        }

    }

    /**
     *  This method will update the like state of the post by post ID
     * @param id : id of the post
     */
    public void updateLikeStateById(String id){


        // A null or blank id returns before the list is searched.
        if(CommonUtils.isNullOrBlank(id)){

            Logger.debug(TAG,"Post Id is null , nothing to do");

            return;
        }

        DiscussPost post=null;

        // Linear scan over loaded posts; the first post whose id equals the given one ignoring
        // case wins, so "AB12" matches "ab12".
        for (int i=0;i<posts.size();i++){

            if (posts.get(i).getId().equalsIgnoreCase(id)){
                post=posts.get(i);
                break;
            }

        }

        // An id not in the loaded pages is logged and nothing changes.
        if (post==null){
            Logger.debug(TAG,"Post is null");
            return;
        }

        // From here the rule is the same as updateLikeState: a liked state adds one, otherwise one
        // is subtracted with a floor of zero.
        ActionState state= ActionManager.getInstance().findState(post.getId());

        if (state !=null && state.isLiked()){

            post.setLiked(true);

            long likeCount=post.getLikeCount();
            post.setLikeCount(++likeCount);

        }else{
            post.setLiked(false);

            long likeCount=post.getLikeCount();

            if (likeCount >= 1){
                post.setLikeCount(--likeCount);
            }else{
                post.setLikeCount(0);
            }

        }


    }

}
