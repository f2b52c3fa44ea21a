/*
 * Stand-in for a Wear node, a connected device (Play services are not rebuilt here).
 */
package com.google.android.gms.wearable;

public interface Node {
}
