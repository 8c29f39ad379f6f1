/*
 * Mutable, serializable record of one response to a question, keyed by question, test and section
 * ids. It holds the chosen answer text, attempted and revisit flags, time taken and a correctness
 * flag. Nothing here checks or scores the answer.
 */
package com.privovan.epubexam.model.entity.exam;

import java.io.Serializable;

public class Answer implements Serializable {
  private static final long serialVersionUID = -5054667257506716650L;

  String mQuestionId;
  String mTestId;
  String mSectionId;
  String mAnswerSelectedByUser;
  boolean mAttempted;
  boolean mMarkedforRevisit;
  int mTimeTaken;
  boolean isAnswerCorrect;

  // Create Empty Answer
  public Answer() {
    mQuestionId = null;
    mTestId = null;
    mSectionId = null;

    // The default selection is the four-character string "null", not a null reference, so
    // getSelectedAnswer returns non-null until setSelectedAnswer stores a null.
    mAnswerSelectedByUser = "null";
    mAttempted = false;
    mMarkedforRevisit = false;
    mTimeTaken = 0;
  }

  // Create Answer with given identifiers
  public Answer(String inQuestionId, String inTestId, String inSectionId) {
    // Only the ids and the selection are set here. The flags and the time keep the Java defaults
    // false, false and 0, the same values the empty constructor writes explicitly.
    mQuestionId = inQuestionId;
    mTestId = inTestId;
    mSectionId = inSectionId;
    mAnswerSelectedByUser = "null";
  }

  public String getQuestionId() {
    return mQuestionId;
  }

  public void setQuestionId(String questionId) {
    this.mQuestionId = questionId;
  }

  public String getTestId() {
    return mTestId;
  }

  public void setTestId(String testId) {
    this.mTestId = testId;
  }

  public String getSectionId() {
    return mSectionId;
  }

  public void setSectionId(String sectionId) {
    this.mSectionId = sectionId;
  }


  public String getSelectedAnswer() {
    return mAnswerSelectedByUser;
  }

  public void setSelectedAnswer(String answerSelectedByUser) {
    this.mAnswerSelectedByUser = answerSelectedByUser;
  }

  public boolean isAttempted() {
    return mAttempted;
  }

  public void setAttempted(boolean isAttempted) {
    this.mAttempted = isAttempted;
  }
  /**
   * isMarkedForRevisit and isReviewMarked read the same flag, so setMarkedForRevisit changes both
   * results.
   */
  public boolean isMarkedForRevisit() {
    return mMarkedforRevisit;
  }

  public boolean isReviewMarked() {
    return mMarkedforRevisit;
  }


  public void setMarkedForRevisit(boolean markedForRevisit) {
    this.mMarkedforRevisit = markedForRevisit;
  }

  public int getTimeTaken() {
    return mTimeTaken;
  }

  /**
   * The value is stored as given. If callers pass milliseconds, as the parameter name says, an int
   * holds up to about 24.8 days.
   */
  public void setTimeTaken(int timeTakenMilliSeconds) {
    this.mTimeTaken = timeTakenMilliSeconds;
  }

  public boolean isAnswerCorrect() {
    return isAnswerCorrect;
  }

  public void setAnswerCorrect(boolean answerCorrect) {
    isAnswerCorrect = answerCorrect;
  }

  @Override
   public String toString() {
    // The correctness flag is left out of this text.
    return "TestId: "+getTestId()+", Qid:"+getQuestionId()+", SecId: "+getSectionId()+", UserAns: "+getSelectedAnswer()
        +", Time:"+getTimeTaken()+", ReviewMarked: "+mMarkedforRevisit+", mAttempted: "+mAttempted;
  }
}
