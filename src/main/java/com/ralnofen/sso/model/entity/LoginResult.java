/*
 * Immutable record of one login attempt, built once by the constructor and read through getters:
 * the SSOResult, the user details, whether the user changed, and the list of source types. The
 * list reference is stored and returned as given, so later changes to that list by the caller or a
 * reader show through every getLoginSourceTypes call.
 */
package com.ralnofen.sso.model.entity;

import com.ralnofen.sso.SSOModels;

import java.util.ArrayList;

/**
 * Represents the result of a login attempt.
 *
 */
public class LoginResult {
  private final SSOResult result;
  private final SSOModels.UserDetails userDetails;
  private final boolean userChanged;
  private final ArrayList<SSOLoginSourceType> loginSourceTypes;

  public LoginResult(SSOResult result, SSOModels.UserDetails userDetails, boolean userChanged,
                     ArrayList<SSOLoginSourceType> loginSourceTypes) {
    this.result = result;
    this.userDetails = userDetails;
    this.userChanged = userChanged;
    this.loginSourceTypes = loginSourceTypes;
  }

  public SSOResult getResult() {
    return result;
  }

  public SSOModels.UserDetails getUserDetails() {
    return userDetails;
  }

  public boolean isUserChanged() {
    return userChanged;
  }

  public ArrayList<SSOLoginSourceType> getLoginSourceTypes() {
    return loginSourceTypes;
  }
}
