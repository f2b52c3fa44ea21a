/*
 * Stand-in for GCM's instance ID (Play services, not rebuilt here): the push service is not
 * rebuilt, so the token is a random one per process.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {
    private static final String TOKEN = UUID.randomUUID().toString();

    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        return TOKEN;
    }
}
