package com.ralnofen.sso.model.entity;

/**
 * Class to represent forgot password request parameters
 *
 */
public class EmailForgotPasswordPayload {

  private final String email;

  public EmailForgotPasswordPayload(String email) {
    this.email = email;
  }
}
