/*
 * Receives the shown question's id and its current section and question position.
 */
package com.privovan.epubexam.view.callback;

public interface MessageListener {

    public void onQuestionShown(String questionId);

    void onPositionChanged(int sectionPosition, int questionPosition);
}
