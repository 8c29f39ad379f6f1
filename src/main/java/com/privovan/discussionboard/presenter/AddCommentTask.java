/*
 * Publishes a new comment on a thread. run turns the DiscussAddComment into UTF-8 JSON, adds the
 * comment's image as a multipart "image" part when the image has a non-blank full URL, and hands
 * both to a CommentPoster with this task as its listener. The poster answers through onSuccess or
 * onError. Those two callbacks, like the loading flag that run sets at the start, reach the
 * AddCommentView only through a Handler on the main looper, so view calls run on the main thread
 * whichever thread triggers them. Both outcomes switch loading off before the result or error is
 * handed over.
 */
package com.privovan.discussionboard.presenter;

import android.os.Handler;
import android.os.Looper;

import com.privovan.discussionboard.model.entity.server.DiscussAddComment;
import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.privovan.discussionboard.model.repository.CommentActions;
import com.privovan.discussionboard.model.repository.CommentPoster;
import com.privovan.discussionboard.util.DiscussUtils;
import com.privovan.discussionboard.view.callback.AddCommentView;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.view.helper.UniqueIdHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddCommentTask implements CommentActions.CommentListener, Runnable {

    private static String TAG = AddCommentTask.class.getSimpleName();

    private final AddCommentView view;
    private final Handler mainHandler;
    private final DiscussAddComment comment;
    private final String threadId;
    /**
     * The request code is generated once, when the task is built, not when it runs.
     */
    private final int requestCode = UniqueIdHelper.getInstance().generateUniqueId();

    public AddCommentTask(String threadId, AddCommentView view,
                          DiscussAddComment comment) {
        this.view = view;
        this.threadId = threadId;
        this.comment = comment;
        // The handler is bound to the main looper by name rather than to the current thread, so
        // the task can be built on any thread and still post to the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onSuccess(DiscussComment result) {
        Logger.debug(TAG, "onDiscuss Comment add success");

        // Loading is cleared in the same posted block that delivers the result, so the view never
        // shows the result while the spinner is still on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.setLoading(false);
                view.onCommentSuccess(result);
            }
        });
    }

    @Override
    public void onError(Status error) {
        Logger.debug(TAG, "onDiscussComment add failure");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.setLoading(false);
                view.onCommentError(error);
            }
        });
    }

    private void setLoading(final boolean loading) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.setLoading(loading);
            }
        });
    }

    @Override
    public void run() {
        // This is posted before any request is built, so on the main queue it comes ahead of the
        // success or error post that later clears it.
        setLoading(true);

        try {
            Gson gson = new Gson();

            String commentStr = gson.toJson(comment);

            // getBytes with a charset name can throw UnsupportedEncodingException; the catch below
            // handles it like any other failure.
            byte[] bytes = commentStr.getBytes("UTF-8");
            RequestBody bodyCommentData = RequestBody.create(
                    MediaType.parse("application/json"), bytes);

            MultipartBody.Part body = null;
            // The image's full URL is used as a local file path. With no image or a blank path,
            // body stays null and CommentPoster is given no image part.
            if(comment.getImage() != null && !CommonUtils.isNullOrBlank(comment.getImage().getFullUrl())) {
                // create RequestBody instance from file
                File file = new File(comment.getImage().getFullUrl());

                RequestBody requestFile = RequestBody.create(MediaType.parse(
                        DiscussUtils.mimeTypeFromUrl(file.getPath())), file);

                // MultipartBody.Part is used to send also the actual file name
                body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            }

            // The thread id and the request code fixed at construction go to the poster with this
            // listener, so the poster's result comes back through onSuccess or onError above.
            new CommentPoster(threadId, this, requestCode, body, bodyCommentData).submit();
        } catch(Exception e) {
            Logger.logException(e);
            Status error = new Status("", "", StatusError.UNEXPECTED_ERROR);
            onError(error);
        }
    }
}
