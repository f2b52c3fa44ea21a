package com.taltefen.hdwallpapers.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewUtils {

    private ViewUtils() {}
    /**
     * Helper for determining if device has soft navigation bar on the bottom of the screen.
     *
     * @return true if on the bottom of the screen, false otherwise.
     */
    public static boolean isNavBarOnBottom(@NonNull Context context) {

        Resources res = context.getResources();
        Configuration cfg = context.getResources().getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        boolean canMove = (dm.widthPixels != dm.heightPixels &&
                cfg.smallestScreenWidthDp < 600);

        return !canMove || (dm.widthPixels < dm.heightPixels);
    }

    /**
     * In this the status bar icons are dark, use on light backgrounds.
     *
     * @param view any view with valid context
     */
    public static void setLightStatusBar(@NonNull final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
        }
    }

    /**
     * In this the status bar icons are light, use on dark backgrounds.
     *
     * @param view any view with valid context
     */
    public static void clearLightStatusBar(@NonNull final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
        }
    }
}
