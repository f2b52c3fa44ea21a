/*
 * Stand-in for Firebase's instance ID service (Firebase is not rebuilt here): an INSTANCE_ID_EVENT
 * intent tells it that the token changed, and onTokenRefresh runs off the main thread.
 */
package com.google.firebase.iid;

import android.app.IntentService;
import android.content.Intent;

public class FirebaseInstanceIdService extends IntentService {
    public FirebaseInstanceIdService() {
        super("FirebaseInstanceIdService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onTokenRefresh();
    }

    public void onTokenRefresh() {
    }
}
