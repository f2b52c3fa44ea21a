/*
 * Stand-in for a Wear data map (Play services are not rebuilt here): typed values by key.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Object> mValues = new HashMap<>();

    public void putAsset(String key, Asset value) {
        mValues.put(key, value);
    }

    public void putLong(String key, long value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
