package com.ralnofen.sso.model.entity;

/**
 * Class to represent email check request parameters
 *
 */
public class EmailCheckPayload {

  private final String email;
  private final String captcha;

  public EmailCheckPayload(String email, String captcha) {
    this.email = email;
    this.captcha = captcha;
  }
}
