/*
 * Exercises the Muzei art source and its settings screen against the test API server. Commands
 * reach the source as intents run through handle. Each check then builds a fresh service instance
 * with source(), so the current artwork, the next update time and the user commands are read back
 * from state that outlives the instance that set them. The first test follows a next-artwork
 * command through the fetched artwork, its schedule, the share command and the alarm-driven
 * reload. The second checks the category, interval and reset controls of the settings screen.
 */
package com.taltefen.hdwallpapers.muzei;

import static com.taltefen.hdwallpapers.TestUtil.handle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.MuzeiSettingsActivity;
import com.taltefen.hdwallpapers.util.AppConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HdWallpapersArtSourceTest {
    /**
     * Started anew before each test, and its request list is what the assertions search.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    /** Muzei starts the source with a command; Android makes a new instance for each start. */
    private static void send(int command) {
        handle(new Intent(RemoteMuzeiArtSource.ACTION_HANDLE_COMMAND)
                .setClass(RuntimeEnvironment.getApplication(), HdWallpapersArtSource.class)
                .putExtra(RemoteMuzeiArtSource.EXTRA_COMMAND_ID, command));
    }

    /**
     * Each call builds and creates a new instance, so what it reports comes from stored state and
     * not from the instance that handled a command.
     */
    private static HdWallpapersArtSource source() {
        return Robolectric.buildService(HdWallpapersArtSource.class).create().get();
    }

    @Test
    public void muzeiGetsARandomPhotoOfItsCategoryWithTheNextUpdateAndCanShareIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Category 7 is requested as the cars path segment and titled Cars wallpaper, as the
        // assertions below expect.
        AppConf.setMuzeiCategory(app, 7);
        // Taken before the command, so the scheduled time minus this value bounds the update delay
        // from below.
        long before = System.currentTimeMillis();
        send(RemoteMuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK);

        Artwork artwork = source().getCurrentArtwork();
        assertTrue(server.requests.contains("/api/v2/getRandomItem/cars/0"));
        assertTrue(server.item(artwork.getToken()).categories().contains("cars"));
        assertEquals("Cars wallpaper", artwork.getTitle());
        assertEquals(app.getString(R.string.muzei_art_subtitle), artwork.getByline());
        assertTrue(artwork.getImageUri().toString().endsWith("/" + artwork.getToken() + ".jpg"));
        assertEquals("http://hdwallpapers.example/hdw/?id=" + artwork.getToken(), artwork.getViewIntent().getDataString());
        long next = source().getScheduledUpdateTimeMillis() - before;
        // The delay must be 10,800,000 ms, three hours, with under 10 seconds of slack for the
        // time the command itself took.
        assertTrue(next >= 10800000 && next < 10810000);
        // Two user commands are offered, and command id 1, sent next, produces a share.
        assertEquals(2, source().getUserCommands().size());

        send(1);
        // The started activity intent wraps the actual send intent in EXTRA_INTENT, which is where
        // the share text is read from.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("wallpaper?id=" + artwork.getToken()));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The pending alarm fires at the same moment the source reported as its next update,
        // before + next.
        assertEquals(before + next, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        // Firing the alarm only starts a service intent, and handle runs it so that the reload
        // request is made.
        handle(shadowOf(app).getNextStartedService());
        // A second request for the same path shows the alarm fetched a new item instead of reusing
        // the current one.
        assertEquals(2, Collections.frequency(server.requests, "/api/v2/getRandomItem/cars/0"));
        assertTrue(server.item(source().getCurrentArtwork().getToken()).categories().contains("cars"));
    }

    @Test
    public void theSettingsStartTheSourceForACategoryAndAnIntervalAndReset() {
        MuzeiSettingsActivity activity = Robolectric.buildActivity(MuzeiSettingsActivity.class).setup().get();
        activity.findViewById(R.id.settingsGeneralWidgetCategory).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(9);
        assertEquals(9, AppConf.getMuzeiCategory(activity));
        // Changing the category starts the source with the update-item action.
        assertEquals(HdWallpapersArtSource.ACTION_UPDATE_ITEM, shadowOf(activity).getNextStartedService().getAction());

        activity.findViewById(R.id.settingsGeneralWidgetUpdate).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);
        // Position 3 stores 43,200,000 ms, twelve hours, and starts the source with the
        // update-time action.
        assertEquals(43200000, AppConf.getMuzeiUpdateInterval(activity));
        Intent time = shadowOf(activity).getNextStartedService();
        assertEquals(HdWallpapersArtSource.ACTION_UPDATE_TIME, time.getAction());
        // Run so the source reschedules. The new next update must then be more than 43,000,000 ms
        // away.
        handle(time);
        assertTrue(source().getScheduledUpdateTimeMillis() - System.currentTimeMillis() > 43000000);

        activity.findViewById(R.id.settingsReset).performClick();
        // Reset restores category 1 and interval index 1.
        assertEquals(1, AppConf.getMuzeiCategory(activity));
        assertEquals(1, AppConf.getMuzeiUpdateIntervalInt(activity));
    }
}
