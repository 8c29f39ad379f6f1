package com.ralnofen.sso.model.entity;

/**
 * Enum that represents different login modes available
 *
 */
public enum LoginMode {
  /**
   * Plain constants with no wire value; name() is their only string form.
   */
  BACKGROUND_ONLY, NORMAL, USER_EXPLICIT, SIGN_UP
}
