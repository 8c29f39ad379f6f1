/*
 * Stand-in for Google Play services' InstanceIDListenerService (play-services-iid), which no
 * registry serves. Only the member the app overrides; a run or test calls onTokenRefresh as the
 * host would when the token changes.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
