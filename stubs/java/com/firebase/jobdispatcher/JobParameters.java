/*
 * Stand-in for a Firebase JobDispatcher job's parameters (the library is not served here): wraps
 * the framework's job parameters.
 */
package com.firebase.jobdispatcher;

public class JobParameters {
    static final String EXTRA_TAG = "tag";
    final android.app.job.JobParameters mParams;

    JobParameters(android.app.job.JobParameters params) {
        mParams = params;
    }

    public String getTag() {
        return mParams.getExtras().getString(EXTRA_TAG);
    }
}
