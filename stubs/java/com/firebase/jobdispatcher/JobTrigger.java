/*
 * Stand-in for a Firebase JobDispatcher trigger (the library is not served here): the execution
 * window, in seconds from now.
 */
package com.firebase.jobdispatcher;

public class JobTrigger {
    final int mWindowStart;
    final int mWindowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        mWindowStart = windowStart;
        mWindowEnd = windowEnd;
    }
}
