/*
 * Plain enum of 29 constants with no fields or methods; LoginResult carries a list of them, and
 * UNKNOWN comes first, so its ordinal is 0.
 */
package com.ralnofen.sso.model.entity;

/**
 * Generic enum for login source type
 *
 */
public enum SSOLoginSourceType {
  UNKNOWN,
  HAMBURGER,
  PAYMENT,
  DOWNLOAD,
  RATING,
  REVIEW,
  CART,
  BOOKS_BASE_VIEW,
  MY_BOOKS_VIEW,
  BOOKS_SYNC,
  USER_LOGOUT,
  PRIVOVAN_INTRO,
  PRIVOVAN_PAYMENT,
  COURSE,
  DISCUSS_MY,
  DISCUSS_REACT,
  DISCUSS_COMPOSE,
  PROFILE,
  PRIVOVAN_COURSE,
  PRIVOVAN_STEP,
  TESTPREP_BASE_VIEW,
  TESTPREP_UNITS_VIEW,
  TESTPREP_RESULTS_VIEW,
  TESTPREP_UNITS_SYNC,
  TESTPREP_PREF_SYNC,
  TESTPREP_SUBMIT_TEST,
  TESTPREP_ANSWER_TEST,
  TESTPREP_FEEDBACK,
  TESTPREP_EXAM_DASHSBOARD
}
