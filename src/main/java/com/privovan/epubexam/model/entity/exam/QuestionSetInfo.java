/*
 * Pairs a question number range with its question-set descriptor. The range is set once by the
 * constructor and exposed through getters; the descriptor has no getter.
 */
package com.privovan.epubexam.model.entity.exam;

import com.privovan.epubexam.model.entity.descriptors.QuestionSetDescriptor;

import java.io.Serializable;

public class QuestionSetInfo implements Serializable {

  private static final long serialVersionUID = -5054667257506716650L;
  int mQuestionRangeMin;
  int mQuestionRangeMax;


  QuestionSetDescriptor mQuestionSetDescriptor;
  /**
   * There is no check that min is at most max; both values are stored as given.
   */
  public QuestionSetInfo(int questionRangeMin, int questionRangeMax, QuestionSetDescriptor inQuestionSetDescriptor) {
    mQuestionRangeMin = questionRangeMin;
    mQuestionRangeMax = questionRangeMax;
    mQuestionSetDescriptor = inQuestionSetDescriptor;

  }

  public int getQuestionRangeMin() {
    return mQuestionRangeMin;
  }

  public int getQuestionRangeMax()  {
    return mQuestionRangeMax;
  }
}
