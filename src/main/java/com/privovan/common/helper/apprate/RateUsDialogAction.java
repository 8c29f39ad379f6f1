/*
 * Names the rate dialog's two outcomes, each paired with a fixed lowercase string returned by
 * getDialogAction.
 */
package com.privovan.common.helper.apprate;

public enum RateUsDialogAction {
    FEEDBACK("feedback"),
    RATE_NOW("rate_now");

    private String dialogAction;

     RateUsDialogAction(String dialogAction) {
        this.dialogAction = dialogAction;
    }

    public String getDialogAction() {
        return dialogAction;
    }
}
