/*
 * Stand-in for a Play services API key (Play services are not rebuilt here).
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
