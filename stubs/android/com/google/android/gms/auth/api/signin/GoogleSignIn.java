/*
 * Stand-in for Google Sign-In (play-services-auth), which no registry here serves. It holds only
 * the members the app calls. The account comes back in the result intent's extras; the real
 * getSignedInAccountFromIntent returns a Task, this one the account itself (null when absent).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("idToken") == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra("idToken"), data.getStringExtra("id"));
    }
}
