/*
 * Stand-in for AdMob's ad sizes (Play services ads, not rebuilt here): the smart banner's height
 * by screen height, as the banner would take it (32, 50 or 90 dp).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        int bannerDp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
        return Math.round(bannerDp * metrics.density);
    }
}
