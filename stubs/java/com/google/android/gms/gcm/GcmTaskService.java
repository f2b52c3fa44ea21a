/*
 * Stand-in for the GCM task service (Play services, not rebuilt here).
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract int onRunTask(TaskParams params);

    public void onInitializeTasks() {
    }
}
