/*
 * Serializable summary of a finished attempt, built from an AnswerSheet. The constructor mirrors
 * each section sheet into a SectionAnswerSummarySheet and derives the total time in whole seconds.
 * Every other figure stays at its default until a caller sets it; this covers marks, correct and
 * incorrect counts, and the summary's own start and end times. Nothing here computes those
 * figures.
 */
package com.privovan.epubexam.model.entity.exam;

import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerSheetSummary implements Serializable {

  private static final long serialVersionUID = -5054667257506716650L;

  long mClientId;
  long mUserId;



  AnswerSheet answerSheet;

  String mTestId;
  boolean mEvaluated;
  /**
   * This flag has no setter, so isComplete returns false unless code in this package assigns it.
   */
  boolean mComplete;

  double mEvaluatedTotalMarks;
  long mTotalTimeTaken;
  long mStartTime;
  long mEndTime;
  int mAttemptedQuestionCount;
  int mNonAttemptedQuestionCount;

  int mCorrectQuestionCount;
  int mInCorrectQuestionCount;

  double mMarksForCorrectAnswer;
  double mMarksForInCorrectAnswer;

  ArrayList<SectionAnswerSummarySheet> mSectionAnswerSheets = new ArrayList<SectionAnswerSummarySheet>();
  AnswerSheetSummaryPayload.TestMode mode;


  /**
   * Leaves every field at its default: an empty section list, a null sheet, zeros and false.
   */
  public AnswerSheetSummary() {
  }


  public AnswerSheetSummary(AnswerSheet inAnswerSheet) {
    // inAnswerSheet must not be null, because its section list is read at once.
    answerSheet = inAnswerSheet;

    // One summary sheet is made per section sheet, in the same order, so indexes match between the
    // two lists.
    for (int i = 0; i < answerSheet.getSectionAnswerSheets().size(); i++)
      mSectionAnswerSheets.add(new SectionAnswerSummarySheet(answerSheet.getSectionAnswerSheets()
          .get(i)));

    // Treats the sheet's times as milliseconds and uses integer division. For example, start 1000
    // and end 6500 give 5500 / 1000 = 5 seconds, and the leftover 500 is dropped. The summary's
    // own start and end fields are not copied from the sheet.
    mTotalTimeTaken = (int) ((answerSheet.mEndTime - answerSheet.mStartTime) / 1000);

  }


  public boolean isComplete() {
    return mComplete;
  }

  public void setEvaluated(boolean evaluated) {
    mEvaluated = evaluated;
  }


  public ArrayList<SectionAnswerSummarySheet> getSectionAnswerSheets() {
    return mSectionAnswerSheets;
  }


  public long getStartTime() {
    return mStartTime;
  }

  public void setStartTime(long startTime) {
    this.mStartTime = startTime;
  }

  public long getEndTime() {
    return mEndTime;
  }

  public void setEndTime(long endTime) {
    this.mEndTime = endTime;
  }

  public long getTotalTimeTaken() {
    return mTotalTimeTaken;
  }

  public void setTotalTimeTaken(long totalTimeTaken) {
    this.mTotalTimeTaken = totalTimeTaken;
  }

  public int getAttemptedQuestionCount() {
    return mAttemptedQuestionCount;
  }

  public void setAttemptedQuestionCount(int attemptedQuestionCount) {
    this.mAttemptedQuestionCount = attemptedQuestionCount;
  }

  public void setNonAttemptedQuestionCount(int NonAttemptedQuestionCount) {
    this.mNonAttemptedQuestionCount = NonAttemptedQuestionCount;
  }

  public double getEvaluatedTotalMarks() {
    return mEvaluatedTotalMarks;
  }

  public void setEvaluatedTotalMarks(double evaluatedTotalMarks) {
    this.mEvaluatedTotalMarks = evaluatedTotalMarks;
  }

  public AnswerSheet getAnswerSheet() {
    return answerSheet;
  }

  public void setTestId(String testId) {
    this.mTestId = testId;
  }

  public int getCorrectQuestionCount() {
    return mCorrectQuestionCount;
  }

  public void setCorrectQuestionCount(int correctCount) {
    this.mCorrectQuestionCount = correctCount;
  }

  public void setInCorrectQuestionCount(int incorrectCount) {
    this.mInCorrectQuestionCount = incorrectCount;
  }

  public double getMarksForCorrectAnswer() {
    return mMarksForCorrectAnswer;
  }

  public void setMarksForCorrectAnswer(double marksForCorrectAnswer) {
    this.mMarksForCorrectAnswer = marksForCorrectAnswer;
  }

  public double getMarksForInCorrectAnswer() {
    return mMarksForInCorrectAnswer;
  }

  public void setMarksForInCorrectAnswer(double marksForInCorrectAnswer) {
    this.mMarksForInCorrectAnswer = marksForInCorrectAnswer;
  }
}
