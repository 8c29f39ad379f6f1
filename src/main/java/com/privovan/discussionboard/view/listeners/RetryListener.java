/*
 * Single callback without arguments, signalling a retry request.
 */
package com.privovan.discussionboard.view.listeners;

public interface RetryListener {
    public void onRetry();
}
