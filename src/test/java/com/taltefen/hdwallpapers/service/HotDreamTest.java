/*
 * Checks the daydream service and its settings screen. Attaching the dream starts DreamActivity,
 * which the test then builds from that same intent. The activity fetches a random item of the
 * dream category for the installation id, shows its details and sets an alarm for the next reload.
 * A broadcast then forces a reload while the server fails, after which the next alarm must come
 * much sooner. The screen's wake lock is also checked across leaving and returning. The settings
 * test covers category, interval, subtitle and reset.
 */
package com.taltefen.hdwallpapers.service;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.DreamActivity;
import com.taltefen.hdwallpapers.activity.HotDreamSettingsActivity;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HotDreamTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    /**
     * Returns the earliest pending alarm of the application's AlarmManager, or null when none is
     * set.
     */
    private static ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).peekNextScheduledAlarm();
    }

    @Test
    public void theDreamShowsARandomPhotoOfItsCategoryAndReloadsAfterItsInterval() {
        HotDream dream = Robolectric.buildService(HotDream.class).create().get();
        dream.onAttachedToWindow();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DreamActivity.class.getName(), started.getComponent().getClassName());

        // Set after the dream started the activity but before the activity is built, so the
        // activity loads category 22, shown with Nature among its categories.
        AppConf.setDreamCategory(RuntimeEnvironment.getApplication(), 22);
        // Built from the started intent, so the activity receives whatever the dream put in it.
        ActivityController<DreamActivity> screen = Robolectric.buildActivity(DreamActivity.class, started).setup();
        DreamActivity activity = screen.get();
        waitFor(() -> activity.findViewById(R.id.details_resolution) != null);
        String uuid = Installation.id(activity);
        assertTrue(server.requests.contains("/api/v3/getRandomItemByCategory/22/" + uuid));
        assertTrue(((TextView) activity.findViewById(R.id.details_categories)).getText().toString().contains("Nature"));
        // The alarm must lie between 55 and 60 seconds ahead, one minute from when it was set
        // minus the time that has passed since.
        long wait = nextAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 55000 && wait <= 60000);

        // With the server failing, the broadcast leads to a second request for category 22, and
        // the next alarm moves to within 12 seconds.
        server.failing = true;
        activity.sendBroadcast(new Intent("sample"));
        waitFor(() -> server.requests.stream().filter(p -> p.startsWith("/api/v3/getRandomItemByCategory/22/")).count() == 2);
        waitFor(() -> nextAlarm() != null && nextAlarm().triggerAtTime - System.currentTimeMillis() <= 12000);

        // Left with the home button, the screen no longer keeps the display on until it comes back.
        PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
        // The same lock object is checked across pause plus stop and across restart, so a new lock
        // taken on return would not count.
        screen.pause().stop();
        assertFalse(bright.isHeld());
        screen.restart();
        assertTrue(bright.isHeld());
    }

    @Test
    public void theDreamSettingsSetCategoryIntervalAndReset() {
        HotDreamSettingsActivity activity = Robolectric.buildActivity(HotDreamSettingsActivity.class).setup().get();
        activity.findViewById(R.id.settingsGeneralWidgetCategory).performClick();
        // Position 12 becomes category 12. Position 3 of the interval list stores 900,000 ms and
        // is shown as 15 minutes.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(12);
        assertEquals(12, AppConf.getDreamCategory(activity));
        activity.findViewById(R.id.settingsGeneralWidgetUpdate).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);
        assertEquals(900000, AppConf.getDreamUpdateInterval(activity));
        assertEquals("15 minutes", ((TextView) activity.findViewById(R.id.settingsGeneralWidgetUpdateSubtitle)).getText().toString());

        activity.findViewById(R.id.settingsReset).performClick();
        // Reset restores category 1 and interval index 1.
        assertEquals(1, AppConf.getDreamCategory(activity));
        assertEquals(1, AppConf.getDreamUpdateIntervalInt(activity));
    }
}
