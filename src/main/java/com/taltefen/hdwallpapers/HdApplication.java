/*
 * Holds process-wide state for the app. onCreate sets up the shared image loader and applies the
 * stored night mode as the AppCompat default before any screen opens. The getters hand out one
 * lazily built analytics tracker and one HTTP helper for this Application. The night-mode pair
 * stores a mode, applies it, and translates it for the drawer.
 */
package com.taltefen.hdwallpapers;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.HttpUtil;

public class HdApplication extends Application {
    private static final String TRACKING_ID = "UA-XXXXXXXX-X";
    private Tracker mTracker;
    private HttpUtil mHttpUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConf.initImageLoader(this);
        AppCompatDelegate.setDefaultNightMode(AppConf.getNightMode(this));
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each build a
     * tracker; later calls return the cached one.
     */
    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }

    /**
     * Built on first use under the same lock, and the same instance is returned from then on.
     */
    public synchronized HttpUtil getHttpUtil() {
        if (mHttpUtil == null) {
            mHttpUtil = new HttpUtil(this);
        }
        return mHttpUtil;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /** The stored AppCompat mode as the drawer reads it: 0 follows the system, 1 night on, 2 off. */
    public int getNightMode() {
        int mode = AppConf.getNightMode(this);
        // Any stored value other than AUTO or YES falls through to 2, including MODE_NIGHT_NO and
        // any unexpected number.
        return mode == AppCompatDelegate.MODE_NIGHT_AUTO ? 0 : mode == AppCompatDelegate.MODE_NIGHT_YES ? 1 : 2;
    }

    /** Stores an AppCompat night mode and makes it the default for every screen. */
    public void setNightMode(int nightMode) {
        AppConf.setNightMode(this, nightMode);
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }
}
