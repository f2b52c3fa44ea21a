/*
 * Stand-in for Firebase JobDispatcher's retry strategies (the library is not served here): the
 * framework's default back-off applies.
 */
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
