/*
 * Stand-in for Firebase's instance ID (Firebase is not rebuilt here): the token server is not
 * rebuilt, so the token is a random one per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private final String mToken = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
}
