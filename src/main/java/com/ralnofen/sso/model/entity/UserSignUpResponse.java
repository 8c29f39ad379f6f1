package com.ralnofen.sso.model.entity;

/**
 * DTO for sign up response
 *
 */
public class UserSignUpResponse {

  private String name = "";

  private String userId = "";

  /**
   * @return display name of user
   */
  public String getName() {
    return name;
  }

  /**
   * @return id given to the new user by the server
   */
  public String getUserId() {
    return userId;
  }
}
