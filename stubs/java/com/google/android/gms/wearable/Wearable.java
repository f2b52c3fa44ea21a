/*
 * Stand-in for the Wear data layer entry point (Play services are not rebuilt; the watch is a
 * device): the data layer has no watch behind it.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    public static final Api<Void> API = new Api<>();
    public static final DataApi DataApi = new DataApi();

    private Wearable() {
    }
}
