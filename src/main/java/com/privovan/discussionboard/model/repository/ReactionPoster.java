/*
 * Sends a reaction string to the user reaction endpoint at normal priority, using a new Retrofit
 * client with no tag. Both result hooks are empty, so success and failure are not reported
 * anywhere. The class has no listener and no method of its own that starts the request. Starting
 * it is left to the inherited ApiCall methods.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.network.RetrofitFactory;
import com.privovan.discussionboard.model.rest.DiscussAPIs;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

public class ReactionPoster extends ApiCall<Void> {

    /**
     * Sent unchanged as the only argument of postUserReaction.
     */
    private final String reaction;

    public ReactionPoster(String reaction) {

        this.reaction = reaction;
    }

    @Override
    protected void onSuccess(Void data, Response response, int requestCode) {

    }

    @Override
    protected void onError(Status status, int requestCode) {

    }

    @Override
    protected void enqueue(Callback<ApiResponse<Void>> callback) {
        RetrofitFactory.createRetrofit(Priority.PRIORITY_NORMAL, null).
                create(DiscussAPIs.class).
                postUserReaction(reaction).
                enqueue(callback);
    }
}
