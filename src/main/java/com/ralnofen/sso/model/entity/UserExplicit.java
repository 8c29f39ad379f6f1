package com.ralnofen.sso.model.entity;

/**
 * Enumeration to represent whether a request is user explicit or not
 *
 */
public enum UserExplicit {
  /**
   * getValue() gives the one-letter code sent in payloads; SessionPayload always sends NO.
   */
  YES("Y"), NO("N");

  private final String value;

  UserExplicit(String v) {
    value = v;
  }

  public String getValue() {
    return value;
  }
}
