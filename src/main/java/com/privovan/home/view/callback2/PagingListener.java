/*
 * Callback for paging that reports a message or an error status, and whether more can be loaded.
 */
package com.privovan.home.view.callback2;

import com.ralnofen.common.model.entity.model.Status;

public interface PagingListener {

    void onMessage(String errorMessage);
    void onError(Status status);
    void setCanLoadMore(boolean canLoadMore);
}
