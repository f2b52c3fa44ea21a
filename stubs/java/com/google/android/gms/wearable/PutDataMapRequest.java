/*
 * Stand-in for a Wear put-data-map request (Play services are not rebuilt here).
 */
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String mPath;
    private final DataMap mDataMap = new DataMap();

    private PutDataMapRequest(String path) {
        mPath = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return mDataMap;
    }

    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(mPath, mDataMap);
    }
}
