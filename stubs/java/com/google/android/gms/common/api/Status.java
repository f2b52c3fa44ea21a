/*
 * Stand-in for Play services' call status (Play services are not rebuilt here).
 */
package com.google.android.gms.common.api;

public class Status {
    public static final Status SUCCESS = new Status(0);
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }
}
