/*
 * Immutable event that AnswerSheetPresenter posts on the local bus after a quiz submission,
 * carrying the parsed parent id as position and the returned quiz info.
 */
package com.privovan.epubexam.model.entity;

import com.privovan.epubexam.model.entity.examresult.QuizInfo;

public class QuizRefreshEvent {
  private final int position;
  private final QuizInfo quizInfo;

  public QuizRefreshEvent(int position, QuizInfo quizInfo) {
    this.position = position;
    this.quizInfo = quizInfo;
  }

  public int getPosition() {
    return position;
  }

  public QuizInfo getQuizInfo() {
    return quizInfo;
  }
}
