/*
 * Stand-in for a Wear data map item (Play services are not rebuilt here).
 */
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.getDataMap());
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
