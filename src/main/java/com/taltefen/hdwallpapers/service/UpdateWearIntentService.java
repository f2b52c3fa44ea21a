/*
 * Runs a single wear or live-wallpaper update on the IntentService worker thread. The "photo"
 * extra supplies the item, and "livewallp" chooses the live path. When the photo extra is absent,
 * the update methods fetch a random item themselves. The status is only logged.
 */
package com.taltefen.hdwallpapers.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.taltefen.hdwallpapers.model.PhotoItem;

public class UpdateWearIntentService extends IntentService {

    private final static String TAG = UpdateWearIntentService.class.getSimpleName();

    public UpdateWearIntentService() {
        super(UpdateWearIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PhotoItem photoitem = intent.getParcelableExtra("photo");
        boolean liveWallModed = intent.getBooleanExtra("livewallp", false);

        boolean status;
        if (liveWallModed) {
            status = UpdateBitmapJobService.updateLiveBitmap(this, photoitem);
            Log.d(TAG, "updateLiveBitmap done with status:" + status);
        } else {
            status = UpdateBitmapJobService.updateWearBitmap(this, photoitem);
            Log.d(TAG, "updateWearBitmap done with status:" + status);
        }


    }

}
