/*
 * Stand-in for a Wear put-data request (Play services are not rebuilt here).
 */
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final String mPath;
    private final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }

    public String getPath() {
        return mPath;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
