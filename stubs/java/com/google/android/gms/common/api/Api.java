/*
 * Stand-in for a Play services API key (Play services are not rebuilt here): names the API a
 * GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
