/*
 * Stand-in for a Firebase Cloud Messaging message (Firebase is not rebuilt here): its sender and
 * its data, from the extras of the intent that carried it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String mFrom;
    private final Map<String, String> mData = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        Bundle bundle = extras != null ? extras : new Bundle();
        mFrom = bundle.getString("from");
        for (String key : bundle.keySet()) {
            if (!key.equals("from")) {
                mData.put(key, String.valueOf(bundle.get(key)));
            }
        }
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
