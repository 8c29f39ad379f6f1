/*
 * Single-method callback signalling that some work has finished.
 */
package com.privovan.common.helper;

public interface CompletionListener {
    void onComplete();
}
