package com.privovan.epubexam.view.result;

import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.fragment.ContextProvider;

/**
 * Percentile View abstraction
 */
public interface PercentileView extends ContextProvider {
    /**
     * Show percentile view
     */
    void showPercentile(Percentile percentile);

    /**
     * Show percentile errors.
     */
    void showError(Status error);

    /**
     * Toggle loading state of screen.
     * @param enable - true for loading, false for disabling.
     */
    void setLoading(boolean enable);
}
