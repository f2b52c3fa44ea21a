/*
 * Tests the service that listens to a paired watch, along with the wear settings screen. fromWatch
 * wraps a DataMap in one data event for the given path and passes it to onDataChanged. One test
 * checks that a need-bitmap item turns wear updates on, sends a bitmap and schedules the repeating
 * wear job until the item is deleted. Another checks that a watch face config item sets interval
 * and category, and that a refresh message leads to a new fetch. The last checks that the settings
 * screen changes and resets these values.
 */
package com.taltefen.hdwallpapers.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.WearPreferencesActivity;
import com.taltefen.hdwallpapers.util.AppConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WearListenServiceTest {
    private ApiServer server;
    private WearListenService service;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        service = Robolectric.buildService(WearListenService.class).create().get();
    }

    /**
     * type is a DataEvent type such as TYPE_CHANGED or TYPE_DELETED, and path is appended to the
     * watch URI.
     */
    private void fromWatch(int type, String path, DataMap map) {
        DataItem item = new DataItem(Uri.parse("wear://watch" + path), map);
        service.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(type, item))));
    }

    /**
     * Null when no wear job is pending. The id is the hash code of the wear repeat tag.
     */
    public static android.app.job.JobInfo wearJob(Context context) {
        return ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(UpdateBitmapJobService.JOB_REPEAT_WEAR_TAG.hashCode());
    }

    @Test
    public void aWatchAskingForBitmapsGetsOneAndARepeatingJobUntilItStops() {
        AppConf.setWearCategory(service, 29);
        // An empty map is sent, so the path alone triggers the bitmap request for category 29.
        fromWatch(DataEvent.TYPE_CHANGED, WearListenService.NEED_BITMAP_PATH, new DataMap());
        assertTrue(AppConf.getWearUpdate(service));
        assertTrue(server.requests.stream().anyMatch(p -> p.startsWith("/api/v3/getRandomItemByCategory/29/")));
        assertTrue(Wearable.DataApi.getDataItem(WearListenService.BITMAP_PATH) != null);
        assertNotNull(wearJob(service));

        // Deleting the same item turns wear updates off and cancels the job.
        fromWatch(DataEvent.TYPE_DELETED, WearListenService.NEED_BITMAP_PATH, new DataMap());
        assertFalse(AppConf.getWearUpdate(service));
        assertNull(wearJob(service));
    }

    @Test
    public void theWatchFaceConfigAndRefreshMessageAreFollowed() {
        AppConf.setWearUpdates(service, true);
        DataMap config = new DataMap();
        // Update index 1 stores 10,800 seconds. The job interval adds 30 minutes: (10800 + 1800) *
        // 1000 = 12,600,000 ms.
        config.putInt(WearListenService.KEY_UPDATE, 1);
        config.putInt(WearListenService.KEY_CATEGORY, 12);
        fromWatch(DataEvent.TYPE_CHANGED, WearListenService.PATH_WITH_FEATURE, config);
        assertEquals(10800L, AppConf.getBitmapUpdateInterval(service));
        assertEquals(12, AppConf.getWearCategory(service));
        assertEquals((10800 + 30 * 60) * 1000L, wearJob(service).getIntervalMillis());
        // The config change also starts UpdateWearIntentService.
        Intent sendNew = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateWearIntentService.class.getName(), sendNew.getComponent().getClassName());

        // The refresh message only starts a service. Running it with handle makes the request for
        // category 12, which was set just before.
        service.onMessageReceived(new MessageEvent(WearListenService.PATH_REFRESH));
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        com.taltefen.hdwallpapers.TestUtil.handle(refresh);
        assertTrue(server.requests.stream().anyMatch(p -> p.startsWith("/api/v3/getRandomItemByCategory/12/")));
    }

    @Test
    public void theWearSettingsSetCategoryIntervalRefreshAndReset() {
        // Wear updates stay on for this test, the state in which the wear job checked below is
        // expected to exist.
        AppConf.setWearUpdates(service, true);
        WearPreferencesActivity activity = Robolectric.buildActivity(WearPreferencesActivity.class).setup().get();
        activity.findViewById(R.id.settingsGeneralWidgetCategory).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(4);
        assertEquals(4, AppConf.getWearCategory(activity));
        assertNotNull(shadowOf(activity).getNextStartedService());
        activity.findViewById(R.id.settingsGeneralWidgetUpdate).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // Position 0 gives 3600 seconds plus 30 minutes: 5,400,000 ms.
        assertEquals((3600 + 30 * 60) * 1000L, wearJob(activity).getIntervalMillis());
        activity.findViewById(R.id.settingsGeneralRefresh).performClick();
        assertEquals(UpdateWearIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.settingsReset).performClick();
        assertEquals(1, AppConf.getWearCategory(activity));
        // Reset restores category 1 and interval index 2.
        assertEquals(2, AppConf.getBitmapUpdateIntervalInt(activity));
    }
}
