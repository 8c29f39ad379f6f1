/*
 * Callback pair signalling a show event and a hide event.
 */
package com.privovan.discussionboard.view.listeners;

public interface VisibilityListener {

    public void onShow();

    public void onHide();
}
