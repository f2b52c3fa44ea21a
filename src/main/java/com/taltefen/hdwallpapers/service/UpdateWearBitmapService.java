/*
 * Keeps two images fresh in the background, one sent to a paired wearable and one saved as the
 * live wallpaper background, each on its own periodic GcmNetworkManager task told apart by tag.
 * scheduleRepeatTask registers a task with a period taken from AppConf, and onInitializeTasks
 * registers again whichever tasks AppConf has enabled. onRunTask sends each run by tag to
 * updateWearBitmap or updateLiveBitmap. Both fetch a random photo of the configured category when
 * none is passed, load it through the shared ImageLoader, and return 0 on success or 1 otherwise,
 * which onRunTask hands back.
 */
package com.taltefen.hdwallpapers.service;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.ItemsByCategoryResponse;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.render.CurrentArtworkDownloadedEvent;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class UpdateWearBitmapService extends GcmTaskService {

    private final static String TAG = UpdateWearBitmapService.class.getSimpleName();
    /**
     * These tags name the scheduled tasks and also select the branch in onRunTask, so a tag passed
     * to scheduleRepeatTask or cancelRepeatTask must match one of these constants exactly.
     */
    public static final String GCM_REPEAT_WEAR_TAG = "repeat|[7200,1800]";
    public static final String GCM_REPEAT_LIVE_TAG = "repeat|[5200,1400]";


    @Override
    public int onRunTask(TaskParams params) {

        String tag = params.getTag();
        Log.d(TAG, "onRunTask:" + tag);
        // 1 stays the result for any tag that matches neither constant; GcmNetworkManager reads 1
        // as a request to reschedule and 0 as success.
        int result = 1;
        switch (tag) {
            case GCM_REPEAT_WEAR_TAG:
                result = updateWearBitmap(this, null);
                break;
            case GCM_REPEAT_LIVE_TAG:
                result = updateLiveBitmap(this, null);
                break;
        }
        return result;
    }

    @Override
    public void onInitializeTasks() {
        // GcmNetworkManager calls this when its scheduled tasks must be set up again, so each task
        // whose AppConf switch is on is scheduled anew.
        super.onInitializeTasks();
        Log.d(TAG, "onInitializeTasks");
        if (AppConf.getWearUpdate(this)) {
            Log.d(TAG, "onInitializeTasks getWearUpdate true");
            scheduleRepeatTask(this, GCM_REPEAT_WEAR_TAG);
        }

        if (AppConf.getLiveUpdate(this)) {
            Log.d(TAG, "onInitializeTasks getLiveWallp true");
            scheduleRepeatTask(this, GCM_REPEAT_LIVE_TAG);
        }


    }


    /**
     * Builds an {@link Asset} from a bitmap encoded as PNG; returns null if encoding fails.
     */
    private static Asset toAsset(Bitmap bitmap) {
        Asset asset = null;
        ByteArrayOutputStream byteStream = null;
        try {
            byteStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; any exception during
            // compression or asset creation makes the method return null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
            asset = Asset.createFromBytes(byteStream.toByteArray());
        } catch (Exception e) {
            asset = null;
        } finally {
            if (byteStream != null) {
                try {
                    byteStream.close();
                } catch (IOException e) {
                }
            }
        }
        return asset;
    }

    public static int updateWearBitmap(Service context, PhotoItem mPhotoItem) {
        PhotoItem ph = mPhotoItem;
        // With no photo given, one random item from the wear category is fetched synchronously; a
        // missing or empty response ends the run with 1.
        if (ph == null) {
            int category = AppConf.getWearCategory(context);
            final String idInstallation = Installation.id(context);
            try {
                ItemsByCategoryResponse requestResponse = ServiceGenerator.getIntance().getRandomItemByCategorySync(category, idInstallation).execute().body();
                if (requestResponse == null || requestResponse.data == null || requestResponse.data.isEmpty())
                    return 1;
                ph = requestResponse.data.get(0);
                ph.setCategories(AppConf.parseCats(ph, context.getResources()));
                if (ph == null) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }
        String link = ph.getThumbnail(context);
        // Disk caching lets a repeated run reuse an already downloaded file, skipping the memory
        // cache keeps the decoded bitmap out of the loader's memory, and ImageScaleType.NONE keeps
        // the image at its original size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        // loadImageSync blocks until the image is decoded, which suits the task's worker thread,
        // and returns null when loading fails.
        Bitmap bmp = ImageLoader.getInstance().loadImageSync(link, options);
        if (bmp == null)
            return 1;


        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();

        // blockingConnect waits up to 30 seconds and must not be called on the main thread.
        ConnectionResult connectionResult =
                mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);

        if (!connectionResult.isSuccess()) {
            Log.e(TAG, "Failed to connect to GoogleApiClient: " + connectionResult.getErrorCode());
            return 1;
        }

        Asset asset = toAsset(bmp);
        if (asset == null) {
            mGoogleApiClient.disconnect();
            return 1;
        }
        PutDataMapRequest dataMap = PutDataMapRequest.create("/bitmap");
        dataMap.getDataMap().putAsset("photo", asset);
        // The time value changes on every put, so the Data API sees a changed item and delivers it
        // even when the same photo is sent again.
        dataMap.getDataMap().putLong("time", new Date().getTime());
        PutDataRequest request = dataMap.asPutDataRequest();
        // await limits the put to 20 seconds; a timeout gives a non-success status and so a result
        // of 1. The client is disconnected before the status is read, since the result is already
        // held.
        DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                .await(20, TimeUnit.SECONDS);
        mGoogleApiClient.disconnect();

        if (result.getStatus().isSuccess()) {
            Log.d(TAG, "onRunTask RESULT_SUCCESS");
            return 0;
        } else {
            return 1;
        }
    }

    public static int updateLiveBitmap(Service context, PhotoItem mPhotoItem) {
        PhotoItem ph = mPhotoItem;
        if (ph == null) {
            int category = AppConf.getLiveWallpCategory(context);
            final String idInstallation = Installation.id(context);
            try {
                ItemsByCategoryResponse requestResponse = ServiceGenerator.getIntance().getRandomItemByCategorySync(category, idInstallation).execute().body();
                if (requestResponse == null || requestResponse.data == null || requestResponse.data.isEmpty())
                    return 1;
                ph = requestResponse.data.get(0);
                ph.setCategories(AppConf.parseCats(ph, context.getResources()));
                if (ph == null) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }

        // The full image link is loaded here, where updateWearBitmap uses the thumbnail.
        String link = ph.getImage(false);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        Bitmap bmp = ImageLoader.getInstance().loadImageSync(link, options);
        if (bmp == null)
            return 1;

        int result = 0;
        try {
            // Each run overwrites the same live_bg.jpg in the cache directory at JPEG quality 87,
            // and the event posted afterwards tells subscribers the file now holds a new picture.
            File file = new File(context.getCacheDir(), "live_bg.jpg");
            FileOutputStream fOut = new FileOutputStream(file);

            bmp.compress(Bitmap.CompressFormat.JPEG, 87, fOut);
            fOut.flush();
            fOut.close();
            EventBus.getDefault().post(new CurrentArtworkDownloadedEvent());

        } catch (Exception e) {
            e.printStackTrace();
            result = 1;
        }
        return result;

    }

    public static void scheduleRepeatTask(Context context, String tag) {
        long backetDuration = 0;
        long backetDelta = 0;
        if (GCM_REPEAT_WEAR_TAG.equals(tag)) {
            backetDuration = AppConf.getBitmapUpdateInterval(context);
        } else if (GCM_REPEAT_LIVE_TAG.equals(tag)) {
            backetDuration = AppConf.getLiveWallpUpdateInterval(context);
        }
        // The flex window is one sixth of the period: a period of 3600 seconds gives 600 seconds
        // of flex. A tag matching neither constant leaves both values at zero.
        backetDelta = backetDuration / 6;
        // Any exception from building or scheduling is only logged, so callers get no signal that
        // scheduling failed.
        try {
            // setUpdateCurrent replaces an existing task with the same tag, so calling again after
            // an interval change reschedules the task instead of adding a second one; setPersisted
            // keeps it across reboots.
            PeriodicTask periodic = new PeriodicTask.Builder()
                    .setService(UpdateWearBitmapService.class)
                    .setPeriod(backetDuration)
                    .setFlex(backetDelta)
                    .setTag(tag)
                    .setPersisted(true)
                    .setUpdateCurrent(true)
                    .setRequiredNetwork(Task.NETWORK_STATE_ANY)
                    .setRequiresCharging(false)
                    .build();

            GcmNetworkManager.getInstance(context).schedule(periodic);
            Log.v(TAG, "repeating task scheduled:" + tag);
        } catch (Exception e) {
            Log.e(TAG, "scheduling failed:" + tag);
            e.printStackTrace();
        }
    }

    public static void cancelRepeatTask(Context context, String tag) {
        Log.e(TAG, "cancelRepeat:" + tag);
        // Cancelling needs the same tag and service class that were used when scheduling.
        GcmNetworkManager.getInstance(context).cancelTask(tag,
                UpdateWearBitmapService.class);
    }
}
