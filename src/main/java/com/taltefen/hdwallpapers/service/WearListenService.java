/*
 * Receives data-layer events and messages from a paired wearable and turns them into local
 * preference changes, analytics events and bitmap update work. onDataChanged copies the incoming
 * events and connects a GoogleApiClient, blocking for up to 30 seconds. It then routes each event
 * by type and path: a changed bitmap-need item turns wear updates on, runs one update at once and
 * schedules the repeating job; a deleted one turns them off and cancels that job. A changed config
 * item passes its category and interval values to checkPrefs. The flag read back through
 * AppConf.getWearUpdate decides whether checkPrefs and the refresh message start any update work.
 */
package com.taltefen.hdwallpapers.service;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.util.AppConf;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WearListenService extends WearableListenerService{

    /**
     * Message path handled in onMessageReceived, unlike the data-item paths below.
     */
    public static final String PATH_REFRESH = "/refresh_wear_image";
    public static final String PATH_WITH_FEATURE = "/watch_face_config";
    public static final String IMAGE_KEY = "photo";
    public static final String NEED_BITMAP_PATH = "/bitmap-need";
    public static final String BITMAP_PATH = "/bitmap";
    /**
     * Data-map keys read from config items at the watch-face config path; a missing key yields -1.
     */
    public static final String KEY_CATEGORY = "CATEGORY_KEY";
    public static final String KEY_UPDATE = "UPDATE_KEY";

    private static final String TAG = WearListenService.class.getSimpleName();


    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Copies the events into a frozen list so the buffer can be released before the blocking
        // connect; items from a released buffer must not be used.
        final List<DataEvent> events = FreezableUtils
                .freezeIterable(dataEvents);
        dataEvents.release();

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        // Blocks this callback thread for up to 30 seconds; if connecting fails, none of the
        // events in this batch are handled.
        ConnectionResult connectionResult = googleApiClient
                .blockingConnect(30, TimeUnit.SECONDS);

        if (!connectionResult.isSuccess()) {
            Log.e(TAG, "Failed to connect to GoogleApiClient: "+connectionResult.getErrorCode());
            return;
        }

        for (DataEvent event : events) {
            Uri uri = event.getDataItem().getUri();
            String path = uri.getPath();
            DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
            DataMap dataMap = dataMapItem.getDataMap();
            Log.d(TAG, "got item from wear:"+path);

            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // The bitmap-need path is matched exactly here and on deletion, while the config
                // path below ignores case.
                if (NEED_BITMAP_PATH.equals(path)) {
                    // need a new bitmap for wearable
                    HdApplication app = (HdApplication) getApplication();
                    Tracker mTracker = app.getTracker();
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Wearable").setAction("Action").setLabel("Watch face setup").build());

                    AppConf.setWearUpdates(this, true);
                    Log.d(TAG, "NEED_BITMAP_PATH received from wear, start update bitmap service");
                    // Runs one update synchronously before the repeating job exists, so the watch
                    // gets an image at once; the result is only logged.
                    boolean status = UpdateBitmapJobService.updateWearBitmap(this, null);
                    Log.d(TAG, "updateWearBitmap done with status:" + status);
                    // Uses the same wear tag that the deletion branch cancels and that checkPrefs
                    // reschedules.
                    UpdateBitmapJobService.scheduleRepeatTask(this, UpdateBitmapJobService.JOB_REPEAT_WEAR_TAG);
                }else if(PATH_WITH_FEATURE.equalsIgnoreCase(path)){

                    int categorySelected = dataMap.getInt(KEY_CATEGORY, -1);
                    int updateSelected = dataMap.getInt(KEY_UPDATE, -1);

                    checkPrefs(categorySelected, updateSelected);

                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
                if (NEED_BITMAP_PATH.equals(path)) {
                    // we dont need bitmap anymore, no more wear update
                    HdApplication app = (HdApplication) getApplication();
                    Tracker mTracker = app.getTracker();
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Wearable").setAction("Action").setLabel("Watch face removed").build());

                    AppConf.setWearUpdates(this, false);
                    // Cancels the job scheduled under the same tag in the changed branch, so a
                    // removed watch face stops periodic updates.
                    UpdateBitmapJobService.cancelRepeatTask(this, UpdateBitmapJobService.JOB_REPEAT_WEAR_TAG);
                    Log.d(TAG, "NO NEED_BITMAP_PATH received from wear, stop updating bitmap");
                }
            }
        }
        // Reached only after every event has been handled.
        googleApiClient.disconnect();
    }


    @Override
    public void onPeerConnected(Node peer) {
    }

    @Override
    public void onPeerDisconnected(Node peer) {
    }

    /**
     * Each value is handled on its own, and -1 means the key was absent, so an item carrying only
     * an interval leaves the category untouched. Both values are always stored, but follow-up work
     * starts only while wear updates are on.
     */
    private void checkPrefs(int categorySelected, int updateSelected) {
        Log.d(TAG, "checkPrefs");

        if(updateSelected != -1){

            HdApplication app = (HdApplication) getApplication();
            Tracker mTracker = app.getTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Wearable").setAction("Action").setLabel("Watch face update changed from wear").build());

            Log.d(TAG, "checkPrefs NEW updatePref");
            // The interval is saved before rescheduling so that the repeating job is set up after
            // the new value is in place.
            AppConf.setBitmapUpdateInterval(this, updateSelected);
            if(AppConf.getWearUpdate(this)) {
                Log.d(TAG, "updateSelected:" + updateSelected);
                UpdateBitmapJobService.scheduleRepeatTask(this, UpdateBitmapJobService.JOB_REPEAT_WEAR_TAG);
            }

        }

        if(categorySelected != -1){

            Log.d(TAG, "checkPrefs NEW categoryPref");

            HdApplication app = (HdApplication) getApplication();
            Tracker mTracker = app.getTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Wearable").setAction("Action").setLabel("Watch face category changed from wear").build());

            AppConf.setWearCategory(this, categorySelected);

            // A category change starts an immediate refresh rather than waiting for the next
            // scheduled run.
            if(AppConf.getWearUpdate(this)) {
                Log.d(TAG, "categorySelected:" + categorySelected);
                Intent updateWatchIntent = new Intent(this, UpdateWearIntentService.class);
                startService(updateWatchIntent);
            }

        }
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Only the refresh path is handled here; any other path falls through to the superclass.
        switch (messageEvent.getPath()) {
            case PATH_REFRESH:
                Log.d(TAG, "onMessageReceived: refresh");
                if(AppConf.getWearUpdate(this)) {
                    Log.d(TAG, "onMessageReceived: refreshing image");
                    Intent refreshIntent = new Intent(this, UpdateWearIntentService.class);
                    startService(refreshIntent);
                }
                break;
            default:
                super.onMessageReceived(messageEvent);
        }

    }

}
