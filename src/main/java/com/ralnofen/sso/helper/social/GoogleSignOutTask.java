package com.ralnofen.sso.helper.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.sso.model.entity.SSOResult;

/**
 * Google sign-in and sign-out. Sign-in starts Google's account picker for request code 122 and
 * reads the account from the result; sign-out tells GoogleSignOutCallback when it is done.
 */
public class GoogleSignOutTask {

    /**
     * The request code the sign-on activity routes to handleSignInResult.
     */
    public static final int REQUEST_CODE = 122;

    private final Context context;
    private GoogleCallback googleCallback;
    private GoogleSignOutCallback signOutCallback;

    /**
     * For sign-in: the activity starts the picker and must be the GoogleCallback.
     */
    public GoogleSignOutTask(Activity activity) {
        this.context = activity;
        this.googleCallback = (GoogleCallback) activity;
    }

    /**
     * For sign-out.
     */
    public GoogleSignOutTask(GoogleSignOutCallback callback, Context context) {
        this.context = context;
        this.signOutCallback = callback;
    }

    public void signIn() {
        Intent intent = GoogleSignIn.getClient(context, buildOptions()).getSignInIntent();
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * An account without id token is an invalid login; no account at all an unexpected error.
     */
    public void handleSignInResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        GoogleSignInAccount account = task.isSuccessful() ? task.getResult() : null;
        if (account == null) {
            googleCallback.onGoogleLoginResult(SSOResult.UNEXPECTED_ERROR);
        } else if (CommonUtils.isNullOrBlank(account.getIdToken())) {
            googleCallback.onGoogleLoginInvalid();
        } else {
            googleCallback.onGoogleLoginSuccess(account.getIdToken(), account.getId());
        }
    }

    public void signOut() {
        try {
            GoogleSignIn.getClient(context, buildOptions()).signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        signOutCallback.onSuccess();
                    } else {
                        signOutCallback.onError();
                    }
                }
            });
        } catch (Exception e) {
            signOutCallback.onError();
        }
    }

    private GoogleSignInOptions buildOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
    }

    public interface GoogleCallback {
        void onGoogleLoginSuccess(String idToken, String userId);

        void onGoogleLoginResult(SSOResult result);

        void onGoogleLoginInvalid();
    }

    public interface GoogleSignOutCallback {
        void onSuccess();

        void onError();
    }
}
