/*
 * Declares the Retrofit endpoints for discuss: metadata, listing and fetching posts, composing and
 * deleting posts, listing and adding comments, reacting, reporting and disabling content. Each
 * method returns a Call that the caller must execute or enqueue before any request is sent.
 * Responses are wrapped in ApiResponse, and list results are further wrapped in
 * MultiValueResponse.
 */
package com.privovan.discussionboard.model.rest;

import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.privovan.discussionboard.model.entity.server.DiscussMetaAPIResponse;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 *  DiscussAPIs act as REST client to Discuss related REST API calls
 */

public interface DiscussAPIs {

    @GET("discuss/meta")
    Call<DiscussMetaAPIResponse> getMetaData(@Query("version") String version);

    /**
     * Takes a whole URL rather than a fixed path, so callers build any paging or filter query
     * themselves; getComments works the same way.
     */
    @GET
    Call<ApiResponse<MultiValueResponse<DiscussPost>>> getPosts(@Url String url);

    @GET("discuss/post/{postId}")
    Call<ApiResponse<DiscussPost>> getPost(@Path("postId") String postId);

    /**
     * The post data goes in the postdata part and the image in a separate file part; Retrofit
     * skips a null part, so a text-only post can pass null for image.
     */
    @Multipart
    @POST("discuss/post")
    Call<ApiResponse<DiscussPost>> composePost(@Part("postdata") RequestBody body, @Part MultipartBody.Part image);

    /**
     * Deletion is a GET with no body, and the Void payload means only the wrapper fields carry the
     * result.
     */
    @GET("discuss/post/{postId}/delete")
    Call<ApiResponse<Void>> deletePost(@Path("postId") String postId);

    @GET
    Call<ApiResponse<MultiValueResponse<DiscussComment>>> getComments(@Url String url);

    /**
     * Same two-part shape as composePost, with the comment data in the comment part and the target
     * post id in the path.
     */
    @Multipart
    @POST("discuss/post/{postId}/comment")
    Call<ApiResponse<DiscussComment>> addComment(@Path("postId") String postId, @Part("comment") RequestBody body, @Part MultipartBody.Part image);

    /**
     * The request carries only the content id, with no like or unlike flag.
     */
    @GET("discuss/content/{contentId}/react")
    Call<ApiResponse<Void>> postUserReaction(@Path("contentId") String contentId);

    /**
     * Retrofit leaves out the reason query parameter when it is null.
     */
    @GET("discuss/content/{contentId}/report")
    Call<ApiResponse<Void>> postReportAction(@Path("contentId") String contentId, @Query("reason") String reason);

    @GET("discuss/internal/contentId/{contentId}/disable")
    Call<ApiResponse<Void>> disableContent(@Path("contentId") String contentId);

}
