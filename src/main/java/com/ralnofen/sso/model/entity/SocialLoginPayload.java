package com.ralnofen.sso.model.entity;

/**
 * Class to represent social login request parameters
 *
 */
public class SocialLoginPayload {

  private final String loginType;
  private final String token;
  private final String guestUser;
  private final String guestPassword;
  private final String explicit;
  private final String subType;

  public SocialLoginPayload(String loginType, String token, String guestUser,
                            String guestPassword, String explicit) {
    this(loginType, token, guestUser, guestPassword, explicit, "");
  }

  /**
   * @param loginType one of the LoginType values
   * @param token     access or id token given by the provider
   */
  public SocialLoginPayload(String loginType, String token, String guestUser,
                            String guestPassword, String explicit, String subType) {
    this.loginType = loginType;
    this.token = token;
    this.guestUser = guestUser;
    this.guestPassword = guestPassword;
    this.explicit = explicit;
    this.subType = subType;
  }

  public String getLoginType() {
    return loginType;
  }

  /**
   * The guest user the login is made for; the provider's own user id is kept by the caller.
   */
  public String getUserId() {
    return guestUser;
  }

  public String getAccessToken() {
    return token;
  }

  public String getToken() {
    return token;
  }

  public String getSubType() {
    return subType;
  }

  /**
   * Same as getSubType: the provider the token came from.
   */
  public String getProvider() {
    return subType;
  }
}
