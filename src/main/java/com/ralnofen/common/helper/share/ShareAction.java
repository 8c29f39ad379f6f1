/*
 * Callback interface whose one method carries out a single share when called.
 */
package com.ralnofen.common.helper.share;

public interface ShareAction {
    void share();
}
