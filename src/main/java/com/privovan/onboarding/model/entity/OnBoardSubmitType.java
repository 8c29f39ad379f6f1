/*
 * Lists two onboarding submit kinds, with no data or behaviour attached.
 */
package com.privovan.onboarding.model.entity;

public enum OnBoardSubmitType {
    ASSIST,
    PREFERENCE;
}
