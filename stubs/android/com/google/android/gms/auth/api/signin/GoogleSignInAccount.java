/*
 * Stand-in for Google Sign-In's account (play-services-auth): the id token and the user id.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String id;

    GoogleSignInAccount(String idToken, String id) {
        this.idToken = idToken;
        this.id = id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getId() {
        return id;
    }
}
