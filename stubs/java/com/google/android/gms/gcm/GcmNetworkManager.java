/*
 * Stand-in for the GCM network manager (Play services, not rebuilt here): nothing in the manifest
 * uses it, since the framework's job scheduler (through the jobdispatcher stand-in) holds its
 * place; tasks are accepted and not run.
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GcmNetworkManager {
    private GcmNetworkManager() {
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager();
    }

    public void schedule(Task task) {
    }

    public void cancelTask(String tag, Class<? extends GcmTaskService> service) {
    }
}
