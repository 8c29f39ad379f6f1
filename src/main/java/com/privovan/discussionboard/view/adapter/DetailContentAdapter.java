/*
 * Shows one post together with its comments in a paged EPListView, keeping every loaded item in a
 * single list of DiscussContent. getItemViewType maps each item to an int via
 * DiscussContentType.getIndex, and onCreateViewHolder maps it back with fromIndex to one of four
 * layouts and matching holders. onBindViewHolder checks the item's class to call bindPost or
 * bindComment. Paging is run by the EPListView base class: the constructor sets the first page
 * key, onBeforeFirstPageLoad empties the list, and appendContents or addContents add each loaded
 * page and store the key for the next one.
 */
package com.privovan.discussionboard.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.client.DiscussCardViewType;
import com.privovan.discussionboard.model.entity.client.DiscussContentType;
import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.privovan.discussionboard.model.entity.server.DiscussContent;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.view.card.DiscussCommentHolder;
import com.privovan.discussionboard.view.card.DiscussImageCardHolder;
import com.privovan.discussionboard.view.card.DiscussImageCommentHolder;
import com.privovan.discussionboard.view.card.DiscussTextCardHolder;
import com.privovan.discussionboard.view.listeners.CommentActionListener;
import com.privovan.discussionboard.view.listeners.CommentMenuListener;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.privovan.discussionboard.view.listeners.PostActionListener;
import com.privovan.discussionboard.view.listeners.PostMenuListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.MultiValueResponse;

import java.util.ArrayList;

/**
 *  This adapter will display post and comments
 */
public class DetailContentAdapter extends EPListView.PagedAdapter<MultiValueResponse<DiscussContent>,MultiValueResponse<DiscussContent>> {

    /**
     * Used only as the log tag.
     */
    private final String TAG=DetailContentAdapter.class.getSimpleName();

    private final    Context context;
    /**
     * Handed to the base class through createPresenter instead of being built here.
     */
    private final    EPListView.PagePresenter listener;
    private final    int requestCode;
    private final    PostActionListener callback;
    private final   CommentActionListener commentListener;
    private final   ImageActionListener imageListener;
    /**
     * Posts and comments mixed in load order; RecyclerView position N is index N of this list.
     */
    private ArrayList<DiscussContent> contents = new ArrayList<>();


    public DetailContentAdapter(Context context, EPListView view, String firstPageKey, EPListView.PagePresenter listener,
                                int requestCode, PostActionListener callback,
                                CommentActionListener commentListener,ImageActionListener imageListener) {
        super(view, context);
        this.context=context;
        this.listener=listener;
        this.requestCode=requestCode;
        this.callback=callback;
        this.commentListener=commentListener;
        this.imageListener=imageListener;
        // Stored in the base class as the key for the first page.
        setFirstPageKey(firstPageKey);
    }

    @Override
    protected EPListView.PagePresenter createPresenter() {
        // Returns the presenter given at construction, so every call gets the same instance.
        return listener;
    }

    @Override
    protected int getRequestCode() {
        return requestCode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       DiscussContentType type= DiscussContentType.fromIndex(viewType);
        RecyclerView.ViewHolder holder;

        // POST_IMAGE and POST_TEXT get post card holders in DETAIL_POST mode with the post
        // callback; COM_TEXT and COM_IMAGE get comment holders with the comment listener.
        switch (type){

            case POST_IMAGE:
                View image= LayoutInflater.from(context).inflate(R.layout.recycler_discuss_post_image,parent,false);
                holder=new DiscussImageCardHolder(image,callback,imageListener, DiscussCardViewType.DETAIL_POST);
                break;

            case POST_TEXT:
                View view= LayoutInflater.from(context).inflate(R.layout.recyler_discuss_post_text,parent,false);
                holder= new DiscussTextCardHolder(view, callback,imageListener, DiscussCardViewType.DETAIL_POST);
                break;
            case COM_TEXT:
                View comment=LayoutInflater.from(context).inflate(R.layout.recycler_discuss_comment_text,parent,false);
                holder= new DiscussCommentHolder(comment,commentListener);
                break;
            case COM_IMAGE:
            // COM_IMAGE and any type not listed above share the image comment layout.
            default:
                View comImage=LayoutInflater.from(context).inflate(R.layout.recycler_discuss_comment_image,parent,false);
                holder=new DiscussImageCommentHolder(comImage,commentListener,imageListener);
                break;


        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscussContent content=contents.get(position);

        // Binding is chosen by the item's class, not by view type, so the holder built for its
        // type must implement the matching menu listener interface, or the cast throws
        // ClassCastException.
        if (content instanceof DiscussPost){

            ((PostMenuListener)holder).bindPost(context, (DiscussPost) content,position);

        }else if (content instanceof DiscussComment){
            ((CommentMenuListener) holder).bindComment(context, (DiscussComment) content,position);
        }else{
            // Items that are neither posts nor comments are logged and left unbound, so a recycled
            // holder keeps what it last showed.
            Logger.debug(TAG,"we don't know item to bind ..");
        }


    }

    @Override
    public int getItemViewType(int position) {

        DiscussContent content=contents.get(position);

        // Stays -1 for an item that is neither a post nor a comment.
        int viewType=-1;

        if (content instanceof DiscussPost){
            viewType=DiscussContentType.getIndex(((DiscussPost) content).getContentType());
        }else if(content instanceof DiscussComment){
            viewType=DiscussContentType.getIndex(((DiscussComment) content).getContentType());
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    protected void onBeforeFirstPageLoad() {
        // Clearing before calling the base class makes the first page replace earlier items
        // instead of following them.
        contents.clear();
        super.onBeforeFirstPageLoad();
    }

    /**
     * Adds a loaded page at the end and records the key for the next page; no RecyclerView notify
     * call is made here.
     */
    public void appendContents(ArrayList<DiscussContent> newContents, String nextPageKey) {
        contents.addAll(newContents);
        setNextPageKey(nextPageKey);
    }

    /**
     * Same effect as appendContents: the page goes at the end and the next page key is set.
     */
    public void addContents(ArrayList<DiscussContent> newContents, String nextPageKey) {
        contents.addAll(newContents);
        setNextPageKey(nextPageKey);
    }
}
