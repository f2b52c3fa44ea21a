/*
 * Stand-in for Play services' connection result (not rebuilt here).
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public boolean isSuccess() {
        return mErrorCode == SUCCESS;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
