/*
 * Stand-in for the Wear data layer (Play services are not rebuilt; the watch is a device): no
 * watch is behind it, and putDataItem keeps the item it was given under its path.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataApi {
    private final Map<String, DataItem> mItems = new ConcurrentHashMap<>();

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataItem item = new DataItem(Uri.parse("wear://local" + request.getPath()), request.getDataMap());
        mItems.put(request.getPath(), item);
        return new PendingResult<>(new DataItemResult(Status.SUCCESS, item));
    }

    /** The item last put under the path, or null. */
    public DataItem getDataItem(String path) {
        return mItems.get(path);
    }

    public static class DataItemResult implements Result {
        private final Status mStatus;
        private final DataItem mDataItem;

        DataItemResult(Status status, DataItem dataItem) {
            mStatus = status;
            mDataItem = dataItem;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        public DataItem getDataItem() {
            return mDataItem;
        }
    }
}
