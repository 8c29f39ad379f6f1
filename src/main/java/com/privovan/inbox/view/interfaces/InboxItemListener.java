package com.privovan.inbox.view.interfaces;

import com.privovan.inbox.view.pager.SelectionModeListener;

/**
 * Listener for inbox items.
 */

public interface InboxItemListener {

    /**
     * Starts the selection mode on the list adapter whose rows it acts on.
     */
    void startSelectionMode(SelectionModeListener adapter);
    void finishSelectionMode();

}
