package com.privovan.inbox.view.interfaces;

import com.privovan.inbox.view.pager.SelectionModeListener;

/**
 * Listener for inbox items.
 */

public interface InboxItemListener {

    /**
     * Binds the list adapter whose rows the selection mode acts on.
     */
    void bindItem(SelectionModeListener adapter);
    void onRetry();

}
