/*
 * Stand-in for a Wear data item (Play services are not rebuilt here): a path and its data map.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri mUri;
    private final DataMap mDataMap;

    public DataItem(Uri uri, DataMap dataMap) {
        mUri = uri;
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
