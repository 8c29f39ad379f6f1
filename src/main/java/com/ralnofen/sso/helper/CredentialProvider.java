package com.ralnofen.sso.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnofen.sso.model.entity.Credential;

import java.util.UUID;

/**
 * Gives the client credential of this install. It is made once, on first use, and kept in its
 * own preferences file.
 */
public class CredentialProvider {
    private static final String PREF_FILE = "ssoCredential";
    private static final String KEY_ID = "clientId";
    private static final String KEY_SECRET = "clientSecret";

    public static synchronized Credential getCredential(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        String secret = prefs.getString(KEY_SECRET, null);
        if (id == null || secret == null) {
            id = UUID.randomUUID().toString();
            secret = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).putString(KEY_SECRET, secret).apply();
        }
        return new Credential(id, secret);
    }
}
