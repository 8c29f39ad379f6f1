package com.privovan.news.helper.font;

/**
 * Interface for listeners to be notified if the font size is changed.
 */
public interface FontSizeListener {
    /**
     * Receives only the new size; the previous size is not passed.
     */
    void onSizeChanged(int newSize);
}
