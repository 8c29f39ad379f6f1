/*
 * Holds a name and a phone number for AssistCallback.submitAssist. It has setters only and
 * implements Serializable.
 */
package com.privovan.onboarding.model.entity.assist;

import java.io.Serializable;

public class AssistPayLoad implements Serializable {
    String name;
    String phone;

    public AssistPayLoad() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
