/*
 * Holds the SSOResult of a logout, fixed at construction, plus a last-logged-user string that
 * stays null until setLastLoggedUser is called.
 */
package com.ralnofen.sso.model.entity;

/**
 * Logout result
 *
 */
public class LogoutResult {

  private final SSOResult result;

  private String lastLoggedUser;

  /**
   * @param result SSOResult instance
   */
  public LogoutResult(SSOResult result) {
    this.result = result;
  }

  public SSOResult getResult() {
    return this.result;
  }

  public void setLastLoggedUser(String email) {
    this.lastLoggedUser = email;
  }
}
