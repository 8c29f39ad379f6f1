/*
 * Login request body whose constructor stores email, guest user and the explicit flag as given,
 * and stores both passwords after encrypting them with AesEncryptor.
 */
package com.ralnofen.sso.model.entity;

import com.ralnofen.common.helper.common.AesEncryptor;
import com.ralnofen.common.helper.common.CommonUtils;

/**
 * Class to represent login request parameters
 *
 */
public class UserLoginPayload {

  private final String email;
  private final String password;
  private final String guestUser;
  private final String guestPassword;
  private final String explicit;

  /**
   * Constructor for login request
   *
   * @param email    User Email id
   * @param password User password
   */
  public UserLoginPayload(String email, String password, String guestUser, String guestPassword,
                          String explicit) {
    this.email = email;
    this.guestUser = guestUser;

    this.explicit = explicit;

    // Stays empty when the password is null or blank, or when encryption throws, since the
    // exception is caught with no handling; the plain password is never stored in the field.
    String encryptedPwd = "";
    try {
      if (!CommonUtils.isNullOrBlank(password)) {
        encryptedPwd = AesEncryptor.encrypt(password);
      }
    } catch (Exception ex) {
    }

    this.password = encryptedPwd;

    // The guest password follows the same rule: encrypted if not blank, otherwise, or on any
    // exception, an empty string.
    String guestpwd = "";
    try {
      if (!CommonUtils.isNullOrBlank(guestPassword)) {
        guestpwd = AesEncryptor.encrypt(guestPassword);
      }
    } catch (Exception ex) {
    }

    this.guestPassword = guestpwd;
  }
}
