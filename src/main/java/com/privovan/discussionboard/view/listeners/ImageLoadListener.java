/*
 * Implemented by DiscussImageView to receive load-state changes, applied on the main thread, and a
 * replacement image to show.
 */
package com.privovan.discussionboard.view.listeners;

import com.privovan.discussionboard.model.entity.client.DiscussImageLoadState;
import com.privovan.discussionboard.model.entity.server.DiscussImage;

public interface ImageLoadListener {

    public void onLoadStateChanged(DiscussImageLoadState loadState);

    public void onImageUpdated(DiscussImage image);
}
