/*
 * Turns incoming push messages into a user notification. onMessageReceived acts only on messages
 * whose event is update and picks the Russian or default title by device language.
 * sendNotification then posts it if the user's subscription setting allows, with a tap action that
 * opens MainActivity and, when the preview URL can be downloaded, a large picture.
 */
package com.taltefen.hdwallpapers.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.MainActivity;
import com.taltefen.hdwallpapers.util.AppConf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

public class WallpGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";


    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        if (data != null) {
            // A message without an event key defaults to none and, like every value other than
            // update, is ignored.
            String event = data.getString("event", "none");
            switch (event) {

                case "update":

                    // Only the language code is compared, so a Russian locale in any country gets
                    // titleRu; either title is null if the message lacks that key.
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                        sendNotification(data.getString("titleRu"), data.getString("preview"));
                    } else {
                        sendNotification(data.getString("title"), data.getString("preview"));
                    }
            }
        }
    }

    /**
     * A single fixed id means each new notification replaces the previous one instead of stacking.
     */
    private static final int HELLO_ID = 5;

    // Put the message into a notification and post it.
    private void sendNotification(String message, String preview) {
        // With the subscription setting off, the message is dropped and no notification is shown.
        if (AppConf.getSubscription(this)) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notifyBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setOnlyAlertOnce(true)
                            .setSound(soundUri)
                            .setAutoCancel(true)
                            .setColor(ContextCompat.getColor(this, R.color.wallp_primary_500))
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setCategory(Notification.CATEGORY_RECOMMENDATION)
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setSmallIcon(R.drawable.ic_wallp_notif)
                            .setContentText(message)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets the pending intent fire only once; with CLEAR_TOP, an existing
            // MainActivity is brought forward and the activities above it are removed.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

            notifyBuilder.setContentIntent(resultPendingIntent);

            Bitmap remote_picture = null;
            // The preview is downloaded synchronously on this service's thread; on an IOException
            // the notification is still posted, only without the big picture.
            try {
                InputStream content = (InputStream) new URL(preview).getContent();
                remote_picture = BitmapFactory.decodeStream(content);
                content.close();
                notifyBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(remote_picture).setSummaryText(message));
            } catch (IOException e) {
                e.printStackTrace();
            }
            mNotificationManager.notify(HELLO_ID, notifyBuilder.build());
        }
    }
}
