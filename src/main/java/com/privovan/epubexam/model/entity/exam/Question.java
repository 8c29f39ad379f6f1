/*
 * Serializable question definition: id, running number, marks for right and wrong answers,
 * question and answer descriptors, correct answer text and hint HTML. All values arrive through
 * the constructor and are exposed only through getters.
 */
package com.privovan.epubexam.model.entity.exam;

import com.privovan.epubexam.model.entity.descriptors.ADescriptor;
import com.privovan.epubexam.model.entity.descriptors.QDescriptor;

import java.io.Serializable;

public class Question implements Serializable {

    private static final long serialVersionUID = -5054667257506716650L;

  String mQuestionId;
  int mRunningQuestionNumber;

  /**
   * Marks are floats here, while AnswerSheetSummary keeps its marks as doubles.
   */
  float mAllotedMarks;
  float mAllotedNegativeMarks;

  QDescriptor mQDescriptor;
  ADescriptor mADescriptor;

  String mCorrectAnswers;

  String mQuestionHintHtml;

  /**
   * Two floats sit side by side, and so do the two trailing strings. Swapping marks with negative
   * marks, or correct answers with the hint, still compiles, so keep the argument order matched at
   * every call site.
   */
  public Question(String questionId, int runningQuestionNumber, float allotedMarks, float allotedNegativeMarks,
                  QDescriptor qDescriptor, ADescriptor aDescriptor, String correctAnswers, String questionHintHtml) {
    this.mQuestionId = questionId;
    this.mRunningQuestionNumber = runningQuestionNumber;
    this.mAllotedMarks = allotedMarks;
    this.mAllotedNegativeMarks = allotedNegativeMarks;
    this.mQDescriptor = qDescriptor;
    this.mADescriptor = aDescriptor;
    this.mCorrectAnswers = correctAnswers;
    this.mQuestionHintHtml = questionHintHtml;
  }

  public int getRunningQuestionNumber() {
    return mRunningQuestionNumber;
  }

  public String getQuestionId() {
      return mQuestionId;
  }

  public float getAllotedMarks() {
      return mAllotedMarks;
  }

  public float getAllotedNegativeMarks() {
      return mAllotedNegativeMarks;
  }

  public QDescriptor getQDescriptor() {
      return mQDescriptor;
  }

  public ADescriptor getADescriptor() {
      return mADescriptor;
  }

  public String getCorrectAnswers() {
      return mCorrectAnswers;
  }

  public String getQuestionHintHtml() {
      return mQuestionHintHtml;
  }
}
