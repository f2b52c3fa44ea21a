/*
 * Stand-in for the parameters of a GCM task run (Play services, not rebuilt here).
 */
package com.google.android.gms.gcm;

public class TaskParams {
    private final String mTag;

    public TaskParams(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
