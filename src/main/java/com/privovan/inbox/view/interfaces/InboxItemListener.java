package com.privovan.inbox.view.interfaces;

import com.privovan.inbox.view.pager.InboxPagerAdapter;

/**
 * Listener for inbox items.
 */

public interface InboxItemListener {

    /**
     * Binds the item against the pager adapter that hosts it.
     */
    void bindItem(InboxPagerAdapter pagerAdapter);
    void onRetry();

}
