/*
 * Serializable answer sheet for one test attempt. The constructor builds one SectionAnswerSheet
 * per section of the given Test. The sheet also carries start, end and restored times and a
 * separately stored total in seconds. AnswerSheetSummary later reads these section sheets and the
 * raw start and end fields to build its summary.
 */
package com.privovan.epubexam.model.entity.exam;

import com.ralnofen.common.helper.common.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerSheet implements Serializable {

  private static final long serialVersionUID = -5054667257506716650L;
  private static final String TAG = AnswerSheet.class.getName();
  long mStartTime;
  long mEndTime;
  /**
   * Only set through its setter; nothing here derives it from the start and end times.
   */
  long mTotalTimeTakenInSeconds;
  Test test;
  ArrayList<SectionAnswerSheet> mSectionAnswerSheets = new ArrayList<>();
  long mRestoredTime;

  public AnswerSheet() {
  }

  public AnswerSheet(Test test) {
    this.test = test;
    // A null test or a null section list leaves the section list empty and only logs, so later
    // counts return 0.
    if (test != null && test.getSections() != null) {
      for (int i = 0; i < test.getSections().size(); i++) {
        // Sections are added in index order, and each is tagged with the test's own id.
        mSectionAnswerSheets.add(new SectionAnswerSheet(test.getSection(i), test.mTestId));
      }
    } else {
      Logger.debug(TAG, "Test does not have any sections !");
    }
  }

  @Override
  public String toString() {
    String returnString = "Test StartTime " + mStartTime + " Test EndTime: " + mEndTime + "\n";
    for (SectionAnswerSheet mSectionAnswerSheet : mSectionAnswerSheets)
      returnString += mSectionAnswerSheet.toString();
    return returnString;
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

  public ArrayList<SectionAnswerSheet> getSectionAnswerSheets() {
    return mSectionAnswerSheets;
  }



  public Test getTest() {
    return test;
  }

  public void setTest(Test test) {
    this.test = test;
  }

  public long getRestoredTime() {
    return mRestoredTime;
  }

  public void setRestoredTime(long restoredTime) {
    this.mRestoredTime = restoredTime;
  }

  /**
   * Sums each section's countAttemptedQuestions result. Sections reporting 3 and 5 give 8, and no
   * sections give 0.
   */
  public int getTotalQuestionCount() {
    int count = 0;
    for(SectionAnswerSheet answerSheet : mSectionAnswerSheets) {
      count = answerSheet.countAttemptedQuestions() + count;
    }
    return count;

  }

  public long getTotalTimeTakenInSeconds() {
    return mTotalTimeTakenInSeconds;
  }

  public void setTotalTimeTakenInSeconds(long totalTimeTakenInSeconds) {
    this.mTotalTimeTakenInSeconds = totalTimeTakenInSeconds;
  }
}
