/*
 * Callbacks that DiscussImageView invokes for action taps, resets to an empty image, and uploads.
 */
package com.privovan.discussionboard.view.listeners;

import com.privovan.discussionboard.model.entity.server.DiscussImage;

public interface ImageActionListener {

    public void onImageAction(DiscussImage discussImage);

    public void onImageReset(DiscussImage discussImage);

    public void onImageUpload(DiscussImage discussImage);
}
