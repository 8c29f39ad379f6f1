/*
 * Pairs a question number range with an answer-set descriptor, all set once by the constructor
 * with no check that min is at most max. There are no getters, so only code in this package can
 * read the fields.
 */
package com.privovan.epubexam.model.entity.exam;

import com.privovan.epubexam.model.entity.descriptors.AnswerSetDescriptor;

import java.io.Serializable;

public class AnswerSetInfo implements Serializable {

  private static final long serialVersionUID = -5054667257506716650L;
  int mQuestionRangeMin;
  int mQuestionRangeMax;



  AnswerSetDescriptor mAnswerSetDescriptor;
  public AnswerSetInfo(int questionRangeMin, int questionRangeMax, AnswerSetDescriptor inAnswerSetDescriptor) {
    mQuestionRangeMin = questionRangeMin;
    mQuestionRangeMax = questionRangeMax;
    mAnswerSetDescriptor = inAnswerSetDescriptor;

  }
}
