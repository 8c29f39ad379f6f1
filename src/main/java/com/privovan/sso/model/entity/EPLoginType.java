/*
 * Login methods whose constant names become the analytics sign-in method value.
 */
package com.privovan.sso.model.entity;

public enum EPLoginType {
    FACEBOOK,GOOGLE_LOGIN,EMAIL
}
