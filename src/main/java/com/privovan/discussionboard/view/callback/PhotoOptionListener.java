/*
 * Single callback that reports which PhotoOptionType the user picked.
 */
package com.privovan.discussionboard.view.callback;

import com.privovan.discussionboard.model.entity.client.PhotoOptionType;

public interface PhotoOptionListener {

    void onPhotoOptionSelected(PhotoOptionType optionType);
}
