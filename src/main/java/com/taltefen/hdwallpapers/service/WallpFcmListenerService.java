/*
 * Handles FCM data messages. An "update" event shows a notification whose text is chosen by device
 * language, with the downloaded preview as a big picture, and other events are ignored.
 * Notifications appear only when AppConf reports the subscription as enabled. Tapping one opens
 * MainActivity with EXTRA_FROM_NOTIFICATION set to true.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.MainActivity;
import com.taltefen.hdwallpapers.util.AppConf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

public class WallpFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        if (data != null) {
            try {
                String event = data.get("event");
                // A switch on a null String throws NullPointerException, so a missing event is
                // mapped to "none" and falls to default.
                switch (event != null ? event : "none") {
                    case "update":
                        // Devices whose language is Russian get the titleRu field; all others get
                        // title.
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru"))
                            sendNotification(data.get("titleRu"), data.get("preview"));
                        else sendNotification(data.get("title"), data.get("preview"));
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // Any runtime failure while building or posting the notification is logged and the
                // message is dropped.
                e.printStackTrace();
            }
        }
    }


    private void sendNotification(String text, String previewUrl) {
        // With the subscription off, nothing is built or shown.
        if (AppConf.getSubscription(this)) {
            NotificationManager mNotifyMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setOnlyAlertOnce(true)
                            .setSound(defaultSoundUri).setAutoCancel(true)
                            .setColor(ContextCompat.getColor(this, R.color.wallp_primary_500))
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setCategory(Notification.CATEGORY_RECOMMENDATION).setPriority(Notification.PRIORITY_DEFAULT)
                            .setSmallIcon(R.drawable.ic_wallp_notif)
                            .setContentText(text)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            mBuilder.setContentIntent(pIntent);

            NotificationCompat.BigPictureStyle bigStyle;
            try {
                // The preview is downloaded on the thread handling the message. On an IOException,
                // including the MalformedURLException from a null or invalid previewUrl, the
                // notification is posted without the big picture.
                java.net.URL url = new java.net.URL(previewUrl);
                InputStream content = (InputStream) url.getContent();
                Bitmap remote_picture = BitmapFactory.decodeStream(content);
                content.close();
                bigStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(remote_picture)
                        .setSummaryText(text);
                mBuilder.setStyle(bigStyle);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The fixed id 5 makes each new notification replace the previous one.
            mNotifyMgr.notify(HELLO_ID, mBuilder.build());
        }
    }

    private static final int HELLO_ID = 5;
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
}
