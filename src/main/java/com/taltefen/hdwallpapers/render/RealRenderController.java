/*
 * Supplies the renderer with the current artwork as a region loader, preferring a non-empty
 * live_bg.jpg in the app cache directory and falling back to the bundled default_bg.jpg asset when
 * that file is missing or empty. A main-thread event subscription reloads the artwork through the
 * inherited reloadCurrentArtwork whenever a download-complete event arrives.
 */
package com.taltefen.hdwallpapers.render;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealRenderController extends RenderController {

    private static final String TAG = RealRenderController.class.getSimpleName();

    /**
     * Kept so that the cache directory and the assets can be reached when the artwork is opened.
     */
    Context mContext;

    public RealRenderController(Context context, HdBlurRenderer renderer, RenderController.Callbacks cb) {
        super(context, renderer, cb);
        mContext = context;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentArtworkDownloadedEvent e) {
        // Runs on the main thread, as the subscription requests.
        reloadCurrentArtwork(false);
    }


    @Override
    protected BitmapRegionLoader openDownloadedCurrentArtwork(boolean force) {
        Log.d(TAG, "openDownloadedCurrentArtwork: " + force);
        File file = new File(mContext.getCacheDir(), "live_bg.jpg");
        InputStream inputStream = null;
        // The asset is opened only when the cached file is absent or zero bytes, and a failure to
        // open it returns null straight away.
        if (file == null || !file.exists() || file.length() == 0) {
            try {
                inputStream =  mContext.getAssets().open("default_bg.jpg");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        BitmapRegionLoader mBitmapRegionLoader = null;
        try {
            // This repeats the test above, so the cached file wins whenever it has content;
            // otherwise the asset stream opened earlier is used.
            if (file != null && file.exists() && file.length() > 0){
                mBitmapRegionLoader = BitmapRegionLoader.newInstance(new FileInputStream(file), 0);
            }else if (inputStream != null){
                mBitmapRegionLoader = BitmapRegionLoader.newInstance(inputStream, 0);
            }
            Log.d(TAG, " image loaded: ");
        } catch (IOException ex) {
            Log.d(TAG, "Error loading image for live wallpapers: ");
            // A read or decode failure yields null instead of propagating, so callers must handle
            // a null loader.
            mBitmapRegionLoader = null;
            //ok image fails but let's live the beauty of wallpaper
        }
        return mBitmapRegionLoader;
    }
}
