/*
 * Names how the rate dialog was triggered, swipe or click, each paired with a lowercase string
 * from getTriggerAction.
 */
package com.privovan.common.helper.apprate;

public enum RateUsTriggerAction {

    SWIPE("swipe"),
    CLICK("click");

    private String triggerAction;

    RateUsTriggerAction(String triggerAction) {
        this.triggerAction = triggerAction;
    }

    public String getTriggerAction() {
        return triggerAction;
    }
}
