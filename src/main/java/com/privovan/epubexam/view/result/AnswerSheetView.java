package com.privovan.epubexam.view.result;

import com.privovan.epubexam.model.entity.examresult.AnswerSheetResponse;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.fragment.ContextProvider;

/**
 * Answer sheet view abstraction
 */
public interface AnswerSheetView extends ContextProvider {

    /**
     * Show answer sheet view.
     */
    void showAnswerSheet(AnswerSheetResponse item);

    /**
     * Show answer sheet summary data
     */
    void showAnswerSummary(AnswerSheetSummaryPayload answerSummary);

    /**
     * Show answer sheet errors.
     */
    void showError(Status error);

    /**
     * Toggle loading state of screen.
     * @param enable - true for loading, false for disabling.
     */
    void setLoading(boolean enable);

    /**
     * Clear user interface.
     */
    void clearContent();
}
