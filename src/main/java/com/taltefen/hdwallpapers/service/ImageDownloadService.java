/*
 * Saves one photo to the app's download directory in the background while a notification shows
 * progress and then the outcome. onHandleIntent reads the photo and a low-end flag from the
 * extras, posts an ongoing indeterminate notification and calls saveImage. saveImage copies the
 * image from the image loader's disk cache when it is there, or else streams it from the server.
 * Both paths end in resultReceived, which rewrites the same notification, sends an ordered
 * broadcast with the result and the photo id, and reports the download to the server. The clear
 * flag set there decides in onDestroy whether notifications are cancelled.
 */
package com.taltefen.hdwallpapers.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class ImageDownloadService extends IntentService {
    private static final String TAG = ImageDownloadService.class.getSimpleName();

    /**
     * Because a single id is used, the result notification replaces the progress one instead of
     * stacking beside it.
     */
    private static final int DOWNLOAD_ID = 1;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotifyBuilder;
    /**
     * This is set false only after a successful save, so onDestroy leaves the finished
     * notification visible; after a failure it is true and onDestroy cancels everything.
     */
    private boolean clear = true;
    /**
     * Read from the "lowend" extra, defaulting to false, it selects larger sample sizes for the
     * notification preview.
     */
    private boolean lowendDevice = false;

    /**
     * saveImage and resultReceived dereference this, so they run only after onHandleIntent has
     * found it non-null.
     */
    @Nullable
    private PhotoItem photo;

    public ImageDownloadService() {
        super("ImageDownloadService");
    }


    @Override
    protected void onHandleIntent(@NonNull Intent intent) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);


        // Progress 0 of 0 with the indeterminate flag set, together with no auto-cancel, describes
        // the in-progress state; resultReceived later changes these settings.
        mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setLocalOnly(true)
                .setOnlyAlertOnce(true)
                .setProgress(0, 0, true)
                .setAutoCancel(false)
                .setColor(ContextCompat.getColor(this, R.color.wallp_primary_500))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(android.R.drawable.stat_sys_download);
        mNotifyBuilder.setOngoing(true);

        Bundle extras = intent.getExtras();
        lowendDevice = extras.getBoolean("lowend", false);
        photo = extras.getParcelable("photo");
        // Without a photo, nothing is posted or saved.
        if (photo != null) {
            mNotifyBuilder.setContentText(getResources().getString(R.string.downloading_image));
            Intent notifyIntent = new Intent();
            PendingIntent pIntent = PendingIntent.getService(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotifyBuilder.setContentIntent(pIntent);
            mNotificationManager.notify(DOWNLOAD_ID, mNotifyBuilder.build());
            // The image loader must be initialised before saveImage queries its disk cache.
            AppConf.initImageLoader(this);
            saveImage();
        }
    }


    private void saveImage() {
        File dir = AppConf.getDownloadDirectory(this);
        // When the directory does not exist, the save is reported as failed without any attempt to
        // create it.
        if (!dir.exists()) {
            //its going to fail we can't create folders
            resultReceived(false, null);
        } else {
            // The file is named after the photo id, so downloading the same photo again overwrites
            // the earlier file.
            File targetFile =
                    new File(dir,
                            photo.id + ".jpg");
            String uri = photo.getImage(false);
            System.gc();
            InputStream input = null;
            FileOutputStream output = null;
            // On a cache hit no network is used, and the cached file is copied to the target in
            // 1024-byte chunks until read returns 0 or -1.
            if (ImageLoader.getInstance().getDiskCache().get(uri) != null) {
                //there is a cached file
                Log.d(TAG, "We have cache no need to download");
                try {
                    output = new FileOutputStream(targetFile);
                    input = new FileInputStream(ImageLoader.getInstance().getDiskCache().get(uri));
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = input.read(b)) > 0)
                        output.write(b, 0, len);

                    // From Android N onward the media scanner is called directly, while older
                    // versions get the scan-file broadcast; either way the saved image becomes
                    // visible to galleries.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        MediaScannerConnection.scanFile(this, new String[]{targetFile.getPath()}, null, null);
                    } else {
                        sendBroadcast(new Intent
                                (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                    }
                    resultReceived(true, targetFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    resultReceived(false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultReceived(false, null);
                } finally {
                    // The streams are closed whether or not the copy succeeded, and a failure
                    // while closing is only logged.
                    try {
                        if (input != null)
                            input.close();
                        if (output != null)
                            output.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                }
            } else {
                //we need to downlaod the file from servers
                Log.d(TAG, "NO cache  need to download");
                ResponseBody responseBody = null;
                try {
                    // A positive hashd selects the downloadImageXD endpoint and anything else
                    // selects downloadImage; both receive the photo source with ".jpg" appended.
                    if (photo.hashd > 0) {
                        responseBody = ServiceGenerator.getIntance().downloadImageXD(photo.source + ".jpg").execute().body();
                    } else {
                        responseBody = ServiceGenerator.getIntance().downloadImage(photo.source + ".jpg").execute().body();
                    }
                    // With no body, failure is reported and the method returns before any file is
                    // created, while the finally block still runs.
                    if (responseBody != null && responseBody.byteStream() != null) {
                        output = new FileOutputStream(targetFile);
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = responseBody.byteStream().read(data)) > 0) {
                            output.write(data, 0, count);
                        }

                    } else {
                        resultReceived(false, null);
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        MediaScannerConnection.scanFile(this, new String[]{targetFile.getPath()}, null, null);
                    } else {
                        sendBroadcast(new Intent
                                (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                    }
                    resultReceived(true, targetFile);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    resultReceived(false, null);
                } catch (Exception e) {
                    // The partial file is deleted only when the output was opened; an error before
                    // that point leaves no file behind.
                    if (output != null) targetFile.delete();
                    resultReceived(false, null);
                    e.printStackTrace();
                } finally {
                    try {
                        // The response body is closed first to release the connection, and then
                        // the file streams are closed.
                        if (responseBody != null)
                            responseBody.close();
                        if (input != null)
                            input.close();
                        if (output != null)
                            output.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }


            }

        }
    }


    /**
     * Turns the ongoing notification into its final form, broadcasts the outcome and reports the
     * download. For example, on success it sets clear to false, shows the download directory as
     * the text, and makes a tap open the saved file in an image viewer.
     */
    private void resultReceived(boolean result, @Nullable File targetFile) {

        if (result) {
            clear = false;
            mNotifyBuilder.setContentText(AppConf.getDownloadDirectoryString(this));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android N onward, the viewer receives a content URI from the app's FileProvider
            // authority along with read permission, instead of a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(this,
                        "com.taltefen.hdwallpapers.provider",
                        targetFile), "image/*");
            } else {
                intent.setDataAndType(Uri.fromFile(targetFile), "image/*");
            }

            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this.getApplicationContext(),
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);


            mNotifyBuilder.setContentIntent(pendingIntent);
            // The share action and the big-picture preview are added only from Jelly Bean onward,
            // where expanded notification styles exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // The shared text is the domain string, followed by the photo id, a space and the
                // share message.
                String image_id = photo.id;
                image_id += " " + getResources().getString(R.string.shareads);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.domain_image_sharenew)
                        + image_id);
                PendingIntent sharePendingIntent = PendingIntent.getActivity(this, 0, sendIntent, 0);

                if (targetFile != null) {

                    //bitmap for notification
                    BitmapFactory.Options bmoptions = new BitmapFactory.Options();
                    bmoptions.inJustDecodeBounds = false;
                    // RGB_565 takes 2 bytes per pixel instead of 4, which halves the memory the
                    // preview needs.
                    bmoptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    // The sample size divides each dimension. For example, a 4000×3000 image with
                    // hashd > 0 on a normal device uses 4 and decodes to 1000×750, while the
                    // low-end value of 6 is rounded down by the decoder to the power of two 4.
                    if (!lowendDevice) {
                        if (photo.hashd > 0) {
                            bmoptions.inSampleSize = 4;
                        } else {
                            bmoptions.inSampleSize = 2;
                        }
                    } else {
                        if (photo.hashd > 0) {
                            bmoptions.inSampleSize = 6;
                        } else {
                            bmoptions.inSampleSize = 4;
                        }
                    }
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath(),
                                bmoptions);
                        mNotifyBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap)
                                .setSummaryText(AppConf.getDownloadDirectoryString(this)));
                    } catch (Exception ex) {
                        // A failed decode drops only the preview, and the notification is still
                        // posted.
                        ex.printStackTrace();
                        //it's ok can't create an image for the notification drawer
                        Log.d(TAG, "no bitmap for notification but it's ok");
                    }

                    mNotifyBuilder.addAction(R.drawable.ic_share_white_24dp, getString(R.string.action_bar_share_with),
                            sharePendingIntent);
                }


            }


        } else {
            // On failure, clear is true, so onDestroy removes the notifications.
            clear = true;
            mNotifyBuilder.setContentText(getResources().getString(R.string.toast_down_bad));
        }
        // Sent as an ordered broadcast carrying "result" and "id", so receivers registered for the
        // download filter are called in priority order.
        Intent local = new Intent(AppConf.INTENT_FILTER_DOWNLOADED);
        local.putExtra("result", result);
        local.putExtra("id", photo.id);
        sendOrderedBroadcast(local, null);
        // Whatever the outcome, the notification becomes a finished, dismissible one without a
        // progress bar and is reposted under the same id.
        mNotifyBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        mNotifyBuilder.setOngoing(false)
                .setProgress(0, 0, false);
        mNotifyBuilder.setAutoCancel(true);

        mNotificationManager.notify(DOWNLOAD_ID, mNotifyBuilder.build());

        // The server is told about the photo id on both success and failure.
        sendDownloaded(photo.id);

    }

    /**
     * Runs synchronously on the service's worker thread, and an IO failure is only logged.
     */
    private void sendDownloaded(String id) {
        try {
            ServiceGenerator.getIntance().downloaded(id).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (clear) {
            // cancelAll removes every notification this app has posted, not only the download one.
            mNotificationManager.cancelAll();
        }
        super.onDestroy();
    }
}
