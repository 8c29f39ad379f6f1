package com.privovan.sso.model.entity;

/**
 * Result of an email sign-in or sign-up handed from a fragment to the sign-on activity. For an
 * email login the user id is the email address and the auth key the password.
 */
public class EmailResultCallBack {
    private final String name;
    private final String email;
    private final String password;

    public EmailResultCallBack(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return email;
    }

    public String getAuthKey() {
        return password;
    }
}
