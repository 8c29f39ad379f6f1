/*
 * Login kinds, each carrying a string value equal to its constant name; fromValue maps a string
 * back to its constant.
 */
package com.ralnofen.sso.model.entity;

/**
 * POJO to represent different types of users
 *
 */
public enum LoginType {
  NONE("NONE"),
  GUEST("GUEST"),
  EMAIL("EMAIL"),
  GOOGLE("GOOGLE"),
  DIGITS("DIGITS"),
  FACEBOOK("FACEBOOK");

  private final String value;

  LoginType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Exact, case-sensitive match on value, so "email" or a null argument finds no constant and
   * falls back to NONE instead of throwing.
   */
  public static LoginType fromValue(String loginType) {
    for (LoginType type : LoginType.values()) {
      if (type.value.equals(loginType)) {
        return type;
      }
    }
    return NONE;
  }
}
