package com.privovan.profile.helper;

/**
 * Listener to be notified when the user session expires
 */
public interface SessionExpiryListener {
    /**
     * The status is the int passed in from the page script.
     */
    void onSessionExpired(int status);
}
