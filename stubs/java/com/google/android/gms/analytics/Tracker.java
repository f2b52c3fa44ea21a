/*
 * Stand-in for the Google Analytics tracker (Play services, not rebuilt here): hits are dropped.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void send(Map<String, String> hit) {
    }
}
