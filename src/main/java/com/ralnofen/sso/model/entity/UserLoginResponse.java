package com.ralnofen.sso.model.entity;

/**
 * DTO for login response
 *
 */
public class UserLoginResponse {

  /**
   * Both fields start as empty strings rather than null.
   */
  private String name = "";

  private String email = "";

  /**
   * @return display name of user
   */
  public String getName() {
    return name;
  }

  /**
   * @return user's email
   */
  public String getEmail() {
    return email;
  }
}
