/*
 * Supplies a test's result info together with its answer sheet summary to code that holds a
 * provider.
 */
package com.privovan.epubexam.view.result;

import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.entity.result.TestResultInfo;

public interface ResultProvider
{
    TestResultInfo getResultInfo();

    AnswerSheetSummaryPayload getAnswerSummary();
}
