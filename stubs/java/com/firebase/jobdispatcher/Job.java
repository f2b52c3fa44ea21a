/*
 * Stand-in for a Firebase JobDispatcher job (the library is not served here).
 */
package com.firebase.jobdispatcher;

import java.util.ArrayList;
import java.util.List;

public class Job {
    final Class<? extends JobService> mService;
    final String mTag;
    final List<Integer> mConstraints;
    final JobTrigger mTrigger;
    final int mLifetime;
    final boolean mRecurring;

    private Job(Builder builder) {
        mService = builder.mService;
        mTag = builder.mTag;
        mConstraints = builder.mConstraints;
        mTrigger = builder.mTrigger;
        mLifetime = builder.mLifetime;
        mRecurring = builder.mRecurring;
    }

    public static class Builder {
        private Class<? extends JobService> mService;
        private String mTag;
        private final List<Integer> mConstraints = new ArrayList<>();
        private JobTrigger mTrigger = Trigger.executionWindow(0, 30);
        private int mLifetime = Lifetime.UNTIL_NEXT_BOOT;
        private boolean mRecurring;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            for (int constraint : constraints) {
                mConstraints.add(constraint);
            }
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            mTrigger = trigger;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            mLifetime = lifetime;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            mRecurring = recurring;
            return this;
        }

        /**
         * The argument is ignored; the library keeps the retry strategy on the job.
         */
        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        /**
         * The argument is ignored; the library keeps this flag on the job.
         */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        /**
         * Builds without checking that a service and a tag were set. The library's builder
         * validates the job and throws when they are missing.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
