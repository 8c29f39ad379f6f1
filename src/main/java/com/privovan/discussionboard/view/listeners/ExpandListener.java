/*
 * Callback pair signalling an expand and a collapse, without arguments.
 */
package com.privovan.discussionboard.view.listeners;

public interface ExpandListener {
    public void onExpand();

    public void onCollapse();
}
