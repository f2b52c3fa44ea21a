/*
 * Stand-in for a Wear message (Play services are not rebuilt here): a path sent by the watch.
 */
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String mPath;

    public MessageEvent(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
