/*
 * Creates a new discussion post. run turns the DiscussComposePost into UTF-8 JSON, adds a
 * multipart "image" part when the post has an image with a non-blank full URL, and submits both
 * through a PostCreator that reports back to this task's PostListener methods. Every change to the
 * ComposePostView, including the progress flag set at the start of run, is posted to a main-looper
 * Handler. Success and failure both hide progress before calling onPostAdded or onPostAddFailed.
 */
package com.privovan.discussionboard.presenter;

import android.os.Handler;
import android.os.Looper;

import com.privovan.discussionboard.model.entity.server.DiscussComposePost;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.repository.PostActions;
import com.privovan.discussionboard.model.repository.PostCreator;
import com.privovan.discussionboard.util.DiscussUtils;
import com.privovan.discussionboard.view.callback.ComposePostView;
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

public class ComposePostTask implements PostActions.PostListener, Runnable {

    private static String TAG = ComposePostTask.class.getSimpleName();

    private final ComposePostView view;
    private final Handler mainHandler;
    private final DiscussComposePost post;
    /**
     * Generated once, at construction.
     */
    private final int requestCode = UniqueIdHelper.getInstance().generateUniqueId();

    public ComposePostTask(ComposePostView view, DiscussComposePost post) {
        this.view = view;
        this.post = post;
        // The handler targets the main looper by name, so it posts to the UI thread even when the
        // task is constructed elsewhere.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onSuccess(DiscussPost result) {
        Logger.debug(TAG, "On Discuss Compose Post Success");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.showPostProgress(false);
                view.onPostAdded(result);
            }
        });
    }

    @Override
    public void onError(Status error) {
        Logger.debug(TAG, "On DiscussCompose Post error");

        // Progress is hidden in the same posted block that reports the failure, so the two view
        // changes reach the main thread together.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.showPostProgress(false);
                view.onPostAddFailed(error);
            }
        });
    }

    private void setLoading(final boolean loading) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.showPostProgress(loading);
            }
        });
    }

    public void run() {
        // This is posted first, so the main queue shows progress before any later post from
        // onSuccess or onError hides it.
        setLoading(true);

        try {
            Gson gson = new Gson();

            String postStr = gson.toJson(post);

            byte[] bytes = postStr.getBytes("UTF-8");
            RequestBody bodyPostData = RequestBody.create(
                    MediaType.parse("application/json"), bytes);

            MultipartBody.Part body = null;
            // The full URL is treated as a local file path. When it is missing or blank,
            // PostCreator receives a null image part.
            if(post.getImage() != null && !CommonUtils.isNullOrBlank(post.getImage().getFullUrl())) {
                // create RequestBody instance from file
                File file = new File(post.getImage().getFullUrl());

                // The part's media type comes from DiscussUtils.mimeTypeFromUrl applied to the
                // file path.
                RequestBody requestFile = RequestBody.create(MediaType.parse(
                        DiscussUtils.mimeTypeFromUrl(file.getPath())), file);

                // MultipartBody.Part is used to send also the actual file name
                body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            }

            // PostCreator gets this task as listener together with the request code fixed at
            // construction; its outcome returns through onSuccess or onError.
            new PostCreator(this, requestCode, body, bodyPostData).submit();
        } catch(Exception e) {
            Logger.logException(e);
            Status error = new Status("", "", StatusError.UNEXPECTED_ERROR);
            onError(error);
        }
    }
}
