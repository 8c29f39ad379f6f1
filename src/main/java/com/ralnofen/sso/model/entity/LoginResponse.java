/*
 * Mutable holder for a login's outcome: setLoginDetails fills every field in one call and the
 * getters read them back. Until that call runs, each getter returns null.
 */
package com.ralnofen.sso.model.entity;

/**
 * Response from Login
 *
 */

public class LoginResponse {
  private SSOResult ssoResult;
  private LoginType loginType;
  private String userName;
  private String userID;
  private String userPassword;
  private String subType;

  /**
   * Overwrites all six fields together, so a caller that changes one must pass the current values
   * for the rest; name and id are stored in userName and userID.
   */
  public void setLoginDetails(SSOResult ssoResult, LoginType loginType, String name, String id,
                              String userPassword,
                              String subType) {
    this.ssoResult = ssoResult;
    this.loginType = loginType;
    this.userName = name;
    this.userID = id;
    this.userPassword = userPassword;
    this.subType = subType;
  }

  public LoginType getLoginType() {
    return loginType;
  }

  public SSOResult getSsoResult() {
    return ssoResult;
  }

  public String getUserId() {
    return userID;
  }

  public String getUserName() {
    return userName;
  }

  public String getUserPassword() {
    return userPassword;
  }

  public String getSubType() {
    return subType;
  }
}
