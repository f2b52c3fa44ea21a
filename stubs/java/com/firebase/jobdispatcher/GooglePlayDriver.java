/*
 * Stand-in for Firebase JobDispatcher's Play services driver (the library is not served here):
 * here it hands jobs to the framework's JobScheduler.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver implements Driver {
    private final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Context getContext() {
        return mContext;
    }
}
