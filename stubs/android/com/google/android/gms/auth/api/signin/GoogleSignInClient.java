/*
 * Stand-in for Google Sign-In's client (play-services-auth): the sign-in intent and sign-out.
 * The real signOut returns a Task; this one finishes at once.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public void signOut() {
    }
}
