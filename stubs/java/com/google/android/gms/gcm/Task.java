/*
 * Stand-in for a GCM network manager task (Play services, not rebuilt here).
 */
package com.google.android.gms.gcm;

public abstract class Task {
    public static final int NETWORK_STATE_ANY = 2;
}
