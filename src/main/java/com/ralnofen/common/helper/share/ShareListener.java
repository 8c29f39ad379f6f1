/*
 * Callback that receives an app identifier string when a share result arrives.
 */
package com.ralnofen.common.helper.share;

public interface ShareListener {
    void onResult(String app);
}
