/*
 * Read-only assist data carried in GroupAPIData: a support flag and three text fields. There are
 * no setters, so only package code or reflective filling can set them.
 */
package com.privovan.onboarding.model.entity.assist;

public class OnBoardingAssist implements java.io.Serializable {
    boolean support;
    String txt1;
    String txt2;
    String txt3;

    public boolean getSupport() {
        return support;
    }

    public String getTxt1() {
        return txt1;
    }

    public String getTxt2() {
        return txt2;
    }

    public String getTxt3() {
        return txt3;
    }
}
