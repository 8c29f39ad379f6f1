/*
 * Serializable holder for one user feedback submission: client id, contact email and number, name,
 * message text, app version and the chosen concern area. Values go in through setters only;
 * toString prints all seven fields, contact details included.
 */
package com.privovan.profile.model.entity;

import java.io.Serializable;

public class Feedback implements Serializable {

    /**
     * A fixed serial id keeps serialized copies readable across builds that change the class.
     */
    private static final long serialVersionUID = -1293550774542618489L;

    private String clientId;

    private String email;

    private String number;

    private String name;

    private String feedback;

    private String appVersion;

    private String concernArea;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setConcernArea(String concernArea) {
        this.concernArea = concernArea;
    }

    @Override
    public String toString() {
        return "Feedback{" +
                "clientId='" + clientId + '\'' +
                ", email='" + email + '\'' +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", feedback='" + feedback + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", concernArea='" + concernArea + '\'' +
                '}';
    }
}
