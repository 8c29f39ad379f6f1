/*
 * Runs one token request. doInBackground asks InstanceID for a token under the GCM scope on a
 * worker thread, and onPostExecute, back on the main thread, passes a non-blank token to the
 * callback. A thrown exception is logged and turned into null, so an error and an empty result end
 * the same way, with only a debug log.
 */
package com.ralnofen.notification.model.gcm;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.notification.model.callback.StringCallback;

/**
 * Fetches the push token for the sender id off the main thread and hands it to the callback.
 * Nothing is handed on when no token could be had.
 */
public class GcmRegistrationTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "GcmRegistrationTask";
    private final StringCallback callback;
    private final String senderId;

    private GcmRegistrationTask(StringCallback callback, String senderId) {
        this.callback = callback;
        this.senderId = senderId;
    }

    public static GcmRegistrationTask create(StringCallback callback, String senderId) {
        return new GcmRegistrationTask(callback, senderId);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return InstanceID.getInstance(CommonUtils.getApplication())
                    .getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        if (CommonUtils.isNullOrBlank(token)) {
            Logger.debug(TAG, "No GCM token received");
            return;
        }
        // The callback runs on the main thread, because AsyncTask calls onPostExecute there, so it
        // may touch UI state.
        callback.onResult(token);
    }
}
