/*
 * Stand-in for Play services' pending result (Play services are not rebuilt here): the stand-in
 * calls complete at once, so await returns the result.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await(long time, TimeUnit unit) {
        return mResult;
    }
}
