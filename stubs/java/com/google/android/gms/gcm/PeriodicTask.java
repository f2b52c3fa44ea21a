/*
 * Stand-in for a periodic GCM network manager task (Play services, not rebuilt here).
 */
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    private PeriodicTask() {
    }

    public static class Builder {
        public Builder setService(Class<? extends GcmTaskService> service) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setPeriod(long seconds) {
            return this;
        }

        public Builder setFlex(long seconds) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public Builder setRequiredNetwork(int networkState) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        /**
         * This stub drops every setting and checks none, while the library keeps them and throws
         * when the service, tag or period is unset.
         */
        public PeriodicTask build() {
            return new PeriodicTask();
        }
    }
}
