/*
 * Stand-in for Google Play services' GcmListenerService (play-services-gcm), which no registry
 * serves. Only the member the app overrides. The GCM host is a run or test that calls
 * onMessageReceived with the sender and the message bundle.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
