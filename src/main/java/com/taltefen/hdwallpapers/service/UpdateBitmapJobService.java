/*
 * Refreshes wallpaper images on a schedule. FirebaseJobDispatcher runs this service under one of
 * two tags, and onStartJob runs the matching update on an AsyncTask. updateWearBitmap loads a
 * thumbnail and sends it as a PNG asset to the Wearable data layer. updateLiveBitmap loads the
 * full image, writes it as a JPEG into the cache directory and posts an EventBus event. Both fetch
 * a random item from their AppConf category when no item is passed, and both block on network and
 * I/O, so they must run off the main thread. scheduleRepeatTask and cancelRepeatTask add or remove
 * the recurring job for a tag, and onInitializeJobs schedules each tag that AppConf has enabled.
 */
package com.taltefen.hdwallpapers.service;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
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

public class UpdateBitmapJobService extends JobService {

    /**
     * The tags are also the switch keys in onStartJob; a job whose tag matches neither does no
     * work and reports failure.
     */
    public static final String JOB_REPEAT_WEAR_TAG = "repeat|wear";
    public static final String JOB_REPEAT_LIVE_TAG = "repeat|live";

    private static final String TAG = UpdateBitmapJobService.class.getSimpleName();

    //Execution window offsets, in seconds
    private static final long MIN_WEAR_UPDATE_INTERVAL = 30 * 60;
    /**
     * These two constants and the wear one above are half-widths of the execution window around
     * the configured interval, so a live job may run up to 15 minutes before or after it.
     */
    private static final long MIN_LIVE_UPDATE_INTERVAL = 15 * 60;

    /**
     * Holds the task from the latest onStartJob so onStopJob can cancel it; each later onStartJob
     * replaces this reference.
     */
    private AsyncTask asyncTask;

    public UpdateBitmapJobService() {
        Log.d(TAG, "created");
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // doInBackground runs the blocking update on a worker thread; onPostExecute then runs on
        // the main thread to report the outcome.
        asyncTask = new AsyncTask() {
            @Override
            protected Boolean doInBackground(Object[] objects) {
                String tag = jobParameters.getTag();
                Log.d(TAG, "onStartJob:" + tag);
                boolean result = false;

                // An unknown tag leaves result false, so the job is reported as failed and
                // rescheduled.
                switch (tag) {
                    case JOB_REPEAT_WEAR_TAG:
                        result = UpdateBitmapJobService.updateWearBitmap(UpdateBitmapJobService.this, null);
                        break;
                    case JOB_REPEAT_LIVE_TAG:
                        result = UpdateBitmapJobService.updateLiveBitmap(UpdateBitmapJobService.this, null);
                        break;
                }

                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                Log.d(TAG, "onPostExecute result:" + result);
                // needsReschedule is the inverse of success, so a false result makes the
                // dispatcher retry using the job's exponential retry strategy.
                jobFinished(jobParameters, !((boolean) result));
            }
        };

        asyncTask.execute();

        // Returning true keeps the job open until jobFinished is called from onPostExecute.
        return true; //work continues in the background task
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d(TAG, "onStopJob:" + jobParameters.getTag());
        if (asyncTask != null) {
            // cancel(true) interrupts the worker thread, and a cancelled AsyncTask gets
            // onCancelled instead of onPostExecute, so jobFinished is not called for it.
            asyncTask.cancel(true);
        }

        //start job again later
        return true;
    }

    public void onInitializeJobs() {
        Log.d(TAG, "onInitializeJobs");
        //wear
        if (AppConf.getWearUpdate(this)) {
            Log.d(TAG, "onInitializeJobs getWearUpdate true");
            scheduleRepeatTask(this, JOB_REPEAT_WEAR_TAG);
        }

        //livewall
        if (AppConf.getLiveUpdate(this)) {
            Log.d(TAG, "onInitializeJobs getLiveWallp true");
            scheduleRepeatTask(this, JOB_REPEAT_LIVE_TAG);
        }

    }

    /**
     * Builds an {@link Asset} from a bitmap encoded as PNG. Returns null if encoding fails.
     */
    private static Asset toAsset(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = null;

        Asset result = null;
        try {
            byteStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect on the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
            result = Asset.createFromBytes(byteStream.toByteArray());
        } catch (Exception e) {

        } finally {
            if (null != byteStream) {
                try {
                    byteStream.close();
                } catch (IOException e) {

                }
            }
        }

        return result;
    }

    /**
     * With a null item, the method fetches one at random from the wear category. It returns false
     * when the fetch throws or yields nothing, and true only when putDataItem reports success
     * within 20 seconds.
     */
    public static boolean updateWearBitmap(Service context, PhotoItem mPhotoItem) {
        Bitmap bmp;
        PhotoItem pItem = mPhotoItem;
        if (mPhotoItem == null) {
            int wearCat = AppConf.getWearCategory(context);
            String uuid = Installation.id(context);
            try {
                ItemsByCategoryResponse mItem = ServiceGenerator.getIntance().getRandomItemByCategorySync(wearCat, uuid).execute().body();

                if (mItem != null) {
                    if (mItem.data != null && !mItem.data.isEmpty()) {
                        // Only the first element of the response is used.
                        pItem = mItem.data.get(0);
                        pItem.setCategories(AppConf.parseCats(pItem, context.getResources()));
                    }
                }

                // pItem stays null when the body is null or its data list is null or empty.
                if (pItem == null) return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        //build options
        String asset = pItem.getThumbnail(context);
        // No scaling and no memory cache: the bitmap is decoded at full size for this call only,
        // while the disk cache can serve repeated URLs.
        DisplayImageOptions op = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        // loadImageSync blocks until the image is loaded and returns null on failure, which leaves
        // the result false.
        bmp = ImageLoader.getInstance().loadImageSync(asset, op);

        boolean RESULT_SUCCESS = false;
        if (bmp != null) {
            //SEND TO WEAR
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
            // This waits up to 30 seconds for a connection, blocking the calling thread.
            ConnectionResult connectionResult =
                    googleApiClient.blockingConnect(30, TimeUnit.SECONDS);

            if (!connectionResult.isSuccess()) {
                Log.e(TAG, "Failed to connect to GoogleApiClient: " + connectionResult.getErrorCode());
            } else {
                Asset wasset = toAsset(bmp);

                if (wasset != null) {
                    // The data item lives at path /bitmap, with the image stored under the key
                    // photo.
                    PutDataMapRequest dataMap = PutDataMapRequest.create("/bitmap");

                    dataMap.getDataMap()
                            .putAsset("photo", wasset);

                    // The timestamp makes each put a changed data item, even when the same image
                    // is sent again.
                    dataMap.getDataMap().putLong("time", new Date().getTime());
                    PutDataRequest request = dataMap.asPutDataRequest();
                    DataApi.DataItemResult result =
                            Wearable.DataApi.putDataItem(googleApiClient, request).await(20, TimeUnit.SECONDS);

                    if (result.getStatus().isSuccess()) {
                        Log.d(TAG, "updateWearBitmap RESULT_SUCCESS");
                        RESULT_SUCCESS = true;
                    }
                }
                // Disconnect is reached only after a successful connect, whether or not the asset
                // was built and put.
                googleApiClient.disconnect();
            }
        }

        return RESULT_SUCCESS;
    }

    /**
     * Works like updateWearBitmap but uses the live wallpaper category and the full image from
     * getImage(false). It returns true once the file is written and the event is posted.
     */
    static public boolean updateLiveBitmap(Service context, PhotoItem mPhotoItem) {
        Bitmap bmp;
        PhotoItem pItem = mPhotoItem;
        if (mPhotoItem == null) {
            int liveCat = AppConf.getLiveWallpCategory(context);
            String uuid = Installation.id(context);
            try {
                ItemsByCategoryResponse mItem = ServiceGenerator.getIntance().getRandomItemByCategorySync(liveCat, uuid).execute().body();

                if (mItem != null) {
                    if (mItem.data != null && !mItem.data.isEmpty()) {
                        pItem = mItem.data.get(0);
                        pItem.setCategories(AppConf.parseCats(pItem, context.getResources()));
                    }
                }

                if (pItem == null) return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        //build options
        String asset = pItem.getImage(false);
        DisplayImageOptions op = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        bmp = ImageLoader.getInstance().loadImageSync(asset, op);

        boolean RESULT_SUCCESS = false;
        if (bmp != null) {
            //save to cache and notify the live wallpaper
            try {
                // The fixed name means each run overwrites the previous background file.
                File file = new File(context.getCacheDir(), "live_bg.jpg");
                FileOutputStream fOut = new FileOutputStream(file);

                bmp.compress(Bitmap.CompressFormat.JPEG, 87, fOut);

                fOut.flush();
                fOut.close();

                //CurrentArtworkDownloadedEvent
                EventBus.getDefault().post(new CurrentArtworkDownloadedEvent());

                RESULT_SUCCESS = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return RESULT_SUCCESS;
    }

    /**
     * The window is the configured interval plus or minus the tag's offset. For example, a wear
     * interval of 3600 gives a window of 1800 to 5400 seconds, and a live interval of 3600 gives
     * 2700 to 4500. An unknown tag leaves both ends at 0. The values are cast to int.
     */
    public static void scheduleRepeatTask(Context context, String jobTag) {
        long updateIntervalStart = 0;
        long updateIntervalEnd = 0;
        if (JOB_REPEAT_WEAR_TAG.equals(jobTag)) {
            updateIntervalStart = AppConf.getBitmapUpdateInterval(context) - MIN_WEAR_UPDATE_INTERVAL;
            updateIntervalEnd = AppConf.getBitmapUpdateInterval(context) + MIN_WEAR_UPDATE_INTERVAL;
        } else if (JOB_REPEAT_LIVE_TAG.equals(jobTag)) {
            updateIntervalStart = AppConf.getLiveWallpUpdateInterval(context) - MIN_LIVE_UPDATE_INTERVAL;
            updateIntervalEnd = AppConf.getLiveWallpUpdateInterval(context) + MIN_LIVE_UPDATE_INTERVAL;
        }

        try {
            Driver driver = new GooglePlayDriver(context);
            FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(driver);

            // setReplaceCurrent(true) makes rescheduling a tag replace its existing job, so
            // calling this again after an interval change takes effect. Lifetime.FOREVER keeps the
            // job across device reboots.
            Job myJob = jobDispatcher.newJobBuilder()
                    .setService(UpdateBitmapJobService.class) // the JobService that will be called
                    .setTag(jobTag)
                    .setConstraints(Constraint.ON_ANY_NETWORK)
                    .setTrigger(Trigger.executionWindow(
                            (int) updateIntervalStart,
                            (int) updateIntervalEnd))
                    .setLifetime(Lifetime.FOREVER)
                    .setRecurring(true)
                    .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                    .setReplaceCurrent(true)
                    .build();
            int result = jobDispatcher.schedule(myJob);
            if (result != FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS) {
                Log.e(TAG, "scheduling failed:" + jobTag);
            } else {
                Log.v(TAG, "repeating task scheduled:" + jobTag);
            }
        } catch (Exception e) {
            Log.e(TAG, "scheduling failed:" + jobTag);
            e.printStackTrace();
            // The availability check only adds a log line when Google Play Services is the cause
            // of the failure.
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
            if (resultCode != ConnectionResult.SUCCESS) {
                Log.e(TAG, "scheduling failed because Google Play Services doesn't exists:");
            }
        }
    }

    /**
     * Removes the recurring job for the tag; failures are logged only.
     */
    public static void cancelRepeatTask(Context context, String jobTag) {
        Log.e(TAG, "cancelRepeatTask:" + jobTag);
        try {
            Driver driver = new GooglePlayDriver(context);
            FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(driver);
            jobDispatcher.cancel(jobTag);
        }
        catch (Exception e) {
            Log.e(TAG, "cancelRepeatTask failed:" + jobTag);
            e.printStackTrace();
        }
    }
}
