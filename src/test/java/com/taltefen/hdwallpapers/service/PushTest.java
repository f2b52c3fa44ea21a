package com.taltefen.hdwallpapers.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.taltefen.hdwallpapers.activity.MainActivity;
import com.taltefen.hdwallpapers.util.AppConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static boolean streamsSet;
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        // Android's URL.getContent hands back the stream; the JVM's turns images into AWT producers
        synchronized (PushTest.class) {
            if (!streamsSet) {
                URLConnection.setContentHandlerFactory(mimeType -> new ContentHandler() {
                    @Override
                    public Object getContent(URLConnection connection) throws IOException {
                        return connection.getInputStream();
                    }
                });
                streamsSet = true;
            }
        }
    }

    private static void deliver(Class<?> type, Intent intent) {
        com.taltefen.hdwallpapers.TestUtil.handle(intent.setClass(RuntimeEnvironment.getApplication(), type));
    }

    private static Intent update() {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "server").putExtra("event", "update")
                .putExtra("title", "New wallpapers").putExtra("titleRu", "Новые обои")
                .putExtra("preview", "http://picture-store.example/images/thumbnails/1000.jpg");
    }

    @Test
    public void anUpdateMessageNotifiesWithItsPreviewWhenNotificationsAreOn() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppConf.setSubscription(app, false);
        deliver(WallpFcmListenerService.class, update());
        assertEquals(0, shadowOf(notifications).size());

        AppConf.setSubscription(app, true);
        deliver(WallpFcmListenerService.class, update());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New wallpapers", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertTrue(server.requests.contains("/images/thumbnails/1000.jpg"));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(WallpFcmListenerService.EXTRA_FROM_NOTIFICATION, false));
    }

    @Test
    public void aNewTokenIsRegisteredThenUpdated() {
        Context app = RuntimeEnvironment.getApplication();
        String token = FirebaseInstanceId.getInstance().getToken();
        deliver(WallpInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        assertTrue(server.requests.contains("/api/v3/registerDevice/" + token));
        assertEquals(token, AppConf.getLastGCMToken(app));
        assertTrue(AppConf.getTokenSentToServer(app));

        AppConf.setLastToken(app, "old-token");
        AppConf.setTokenSentToServer(app, false);
        deliver(WallpInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        assertTrue(server.requests.contains("/api/v3/updateToken/old-token/" + token));
        assertEquals(token, AppConf.getLastGCMToken(app));
    }
}
