/*
 * Stand-in for Firebase JobDispatcher (the library is not served here): a small working
 * replacement that hands each job on to the framework's JobScheduler, under the job id of its
 * tag, with the tag in the extras for the JobService.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;
    public static final int CANCEL_RESULT_SUCCESS = 0;

    private final Context mContext;

    public FirebaseJobDispatcher(Driver driver) {
        mContext = driver.getContext();
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(JobParameters.EXTRA_TAG, job.mTag);
        // The job id is the tag's hashCode, so two tags with equal hashes share one JobScheduler
        // job and replace each other.
        JobInfo.Builder info = new JobInfo.Builder(job.mTag.hashCode(), new ComponentName(mContext, job.mService))
                .setExtras(extras)
                .setPersisted(job.mLifetime == Lifetime.FOREVER);
        if (job.mConstraints.contains(Constraint.ON_ANY_NETWORK)) {
            info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        long windowStartMillis = job.mTrigger.mWindowStart * 1000L;
        long windowEndMillis = job.mTrigger.mWindowEnd * 1000L;
        if (job.mRecurring) {
            info.setPeriodic(windowEndMillis, windowEndMillis - windowStartMillis);
        } else {
            info.setMinimumLatency(windowStartMillis).setOverrideDeadline(windowEndMillis);
        }
        return scheduler().schedule(info.build()) == JobScheduler.RESULT_SUCCESS
                ? SCHEDULE_RESULT_SUCCESS : SCHEDULE_RESULT_UNKNOWN_ERROR;
    }

    public int cancel(String tag) {
        // Always reports success, even for a tag that was never scheduled. The library returns the
        // driver's own cancel result.
        scheduler().cancel(tag.hashCode());
        return CANCEL_RESULT_SUCCESS;
    }

    private JobScheduler scheduler() {
        return (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
