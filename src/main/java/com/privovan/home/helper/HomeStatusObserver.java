/*
 * Callback contract for receiving status objects, messages with a status code, and boolean flags.
 */
package com.privovan.home.helper;

import com.ralnofen.common.model.entity.model.Status;

public interface HomeStatusObserver {
    void onStatus(Status status);

    void onMessage(String msg , int statusCode);

    void onFlag(boolean flag);
}
