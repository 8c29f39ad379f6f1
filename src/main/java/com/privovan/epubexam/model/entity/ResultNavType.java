/*
 * Kind of result navigation that ExamResultPresenter passes to both answer-sheet fetchers.
 */
package com.privovan.epubexam.model.entity;

public enum ResultNavType {
  TEST_SUBMIT,
  STEP_RESULT,
  DH_RESULT
}
