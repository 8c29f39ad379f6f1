/*
 * Selects between sign-in and sign-up analytics events.
 */
package com.privovan.sso.model.entity;

public enum EPSSOType {
    SIGN_IN,SIGN_UP

}
