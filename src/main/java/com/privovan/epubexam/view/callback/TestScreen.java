package com.privovan.epubexam.view.callback;

import com.privovan.epubexam.model.entity.exam.AnswerSheet;
import com.privovan.epubexam.model.entity.exam.Test;
import com.privovan.epubexam.model.entity.examModel.PersistenceManager;
import com.privovan.epubexam.model.entity.examModel.TestNavigator;

/**
 * Exposes the running test's answers, navigation and persistence, and receives its submit and
 * recorded-answer events.
 */
public interface TestScreen {
    AnswerSheet getAnswerSheet();

    Test getTest();

    TestNavigator getTestNavigator();

    void onTestSubmitted();

    void onAnswerRecorded();

    PersistenceManager getPersistenceManager();
}
