/*
 * Stand-in for Firebase Cloud Messaging's service (Firebase is not rebuilt here): a push message
 * arrives as a MESSAGING_EVENT intent whose extras are the message data, with its sender in
 * "from", and is handed to onMessageReceived off the main thread.
 */
package com.google.firebase.messaging;

import android.app.IntentService;
import android.content.Intent;

public class FirebaseMessagingService extends IntentService {
    public FirebaseMessagingService() {
        super("FirebaseMessagingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessageReceived(new RemoteMessage(intent.getExtras()));
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
