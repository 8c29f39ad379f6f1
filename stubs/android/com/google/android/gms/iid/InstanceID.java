/*
 * Stand-in for Google Play services' InstanceID (play-services-iid), which no registry serves.
 * getToken answers without a network: the token names the app and the sender id, so the same
 * app and sender always get the same token.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return context.getPackageName() + ":" + scope + ":" + authorizedEntity;
    }
}
