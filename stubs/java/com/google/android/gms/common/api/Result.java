/*
 * Stand-in for Play services' call result (Play services are not rebuilt here).
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
