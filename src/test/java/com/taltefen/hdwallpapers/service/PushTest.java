/*
 * Tests push messages and push-token registration. A message is delivered by setting an intent's
 * class to the listening service and passing it to handle. startApp stands in for a process start
 * by creating every content provider the manifest declares. The token tests then run whatever
 * service that start launched, and check which registration or token-update request reached the
 * server and what AppConf remembers.
 */
package com.taltefen.hdwallpapers.service;

import static com.taltefen.hdwallpapers.TestUtil.handle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.taltefen.hdwallpapers.activity.MainActivity;
import com.taltefen.hdwallpapers.util.AppConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * URLConnection accepts a content handler factory only once per JVM and throws an Error on a
     * second call. This flag, checked under the class lock, stops later tests from setting it
     * again.
     */
    private static boolean streamsSet;
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        // Android's URL.getContent hands back the stream; the JVM's turns images into AWT producers
        synchronized (PushTest.class) {
            if (!streamsSet) {
                // The factory ignores the MIME type and returns the connection's input stream for
                // every content type.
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

    /**
     * Points the intent at the given service class and runs it through handle.
     */
    private static void deliver(Class<?> type, Intent intent) {
        handle(intent.setClass(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * An update data message with title, titleRu and preview extras. The preview's path is what
     * the server should record when the image is fetched.
     */
    private static Intent update() {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "server").putExtra("event", "update")
                .putExtra("title", "New wallpapers").putExtra("titleRu", "Новые обои")
                .putExtra("preview", "http://picture-store.example/images/thumbnails/1000.jpg");
    }

    @Test
    public void anUpdateMessageNotifiesWithItsPreviewWhenNotificationsAreOn() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With subscription off the message posts nothing. With it on, the same message posts a
        // notification whose text is the title and whose picture comes from the downloaded
        // preview.
        AppConf.setSubscription(app, false);
        deliver(WallpFcmListenerService.class, update());
        assertEquals(0, shadowOf(notifications).size());

        AppConf.setSubscription(app, true);
        deliver(WallpFcmListenerService.class, update());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New wallpapers", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertTrue(server.requests.contains("/images/thumbnails/1000.jpg"));
        // The content intent opens MainActivity and marks the launch as coming from a
        // notification.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(WallpFcmListenerService.EXTRA_FROM_NOTIFICATION, false));
    }

    /** The app's process starts: Android creates the manifest's providers, as before each start. */
    private static void startApp(Context app) throws Exception {
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    @Test
    public void theFirstStartRegistersTheInstallsTokenAndLaterStartsKeepIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first start launches one service. Running it registers the token, stores it as the
        // last token and marks it as sent.
        startApp(app);
        handle(shadowOf(app).getNextStartedService());
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(server.requests.contains("/api/v3/registerDevice/" + token));
        assertEquals(token, AppConf.getLastGCMToken(app));
        assertTrue(AppConf.getTokenSentToServer(app));

        // A second start, with the token already sent, launches no service, and the token is
        // unchanged.
        startApp(app);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(token, FirebaseInstanceId.getInstance().getToken());
    }

    @Test
    public void aNewInstallsTokenUpdatesTheOneRestoredWithTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A last token already in the settings makes the start send an update from that token to
        // the current one.
        AppConf.setLastToken(app, "old-token");
        startApp(app);
        handle(shadowOf(app).getNextStartedService());
        assertTrue(server.requests.contains("/api/v3/updateToken/old-token/" + FirebaseInstanceId.getInstance().getToken()));
    }
}
