/*
 * Stand-in for AdMob's ad listener (Play services ads, not rebuilt here): ads never load, so it is
 * never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
