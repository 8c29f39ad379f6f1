package com.ralnofen.sso.model.entity;

import com.ralnofen.common.helper.common.AesEncryptor;

/**
 * Class to represent sign up request parameters
 *
 */
public class UserSignUpPayload {

  private final String name;
  private final String email;
  private final String password;
  private final String guestUser;
  private final String guestPassword;
  private final String phone;

  /**
   * Constructor for sign up request
   *
   * @param email    User Email id
   * @param password User password
   */
  public UserSignUpPayload(String name, String email, String password, String guestUser,
                           String guestPassword, String phone) {
    this.name = name;
    this.email = email;
    this.guestUser = guestUser;
    this.phone = phone;
    String encryptedPwd = "";
    try {
      encryptedPwd = AesEncryptor.encrypt(password);
    } catch (Exception ex) {
    }

    this.password = encryptedPwd;
    String guestpwd = "";
    try {
      guestpwd = AesEncryptor.encrypt(guestPassword);
    } catch (Exception ex) {
    }

    this.guestPassword = guestpwd;
  }
}
