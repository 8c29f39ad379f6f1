package com.ralnofen.common.view.fragment;

import android.content.Context;

/**
 * Interface for getting a context.
 *
 */
public interface ContextProvider {
    /**
     * Get the context
     *
     * @return context
     */
    Context getViewContext();
}
