/*
 * Stand-in for Firebase's instance ID (Firebase is not rebuilt here): the token server is not
 * rebuilt, so the token is a random one, made once per install and kept in the app's files. When
 * the app starts (see FirebaseInitProvider), a new token goes to the app's instance-ID service with
 * the refresh event, as the library does.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;
    private final SharedPreferences mStore;

    private FirebaseInstanceId(Context context) {
        mStore = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    /** The app starts: the first start of an install makes its token and hands it on. */
    public static void start(Context context) {
        sInstance = new FirebaseInstanceId(context);
        if (sInstance.getToken() == null) {
            sInstance.mStore.edit().putString("token", UUID.randomUUID().toString()).commit();
            Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
            ResolveInfo service = context.getPackageManager().resolveService(refresh, 0);
            if (service != null) {
                context.startService(refresh.setClassName(service.serviceInfo.packageName, service.serviceInfo.name));
            }
        }
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        return mStore.getString("token", null);
    }
}
