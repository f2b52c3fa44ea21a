/*
 * Walks the live-wallpaper settings screen through each control and checks what it writes to
 * AppConf and what it starts or schedules. A choice is made in the AlertDialog list that a row
 * opens, through choose, which clicks one position in the newest dialog. liveJob reads the pending
 * JobScheduler job whose id is the hash code of the live repeat tag. HotWallpaperServiceTest also
 * uses it to check whether that job exists.
 */
package com.taltefen.hdwallpapers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.service.UpdateBitmapJobService;
import com.taltefen.hdwallpapers.service.UpdateWearIntentService;
import com.taltefen.hdwallpapers.util.AppConf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreferencesActivityTest {
    /**
     * JobScheduler.getPendingJob returns null when no job with that id is pending, which is how
     * callers see that the live job was cancelled.
     */
    public static JobInfo liveJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler.getPendingJob(UpdateBitmapJobService.JOB_REPEAT_LIVE_TAG.hashCode());
    }

    /**
     * Must follow the click that opens the dialog, because getLatestDialog returns whichever
     * dialog was shown last.
     */
    private static void choose(int item) {
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
    }

    @Test
    public void categoryIntervalRefreshBlurAndReset() {
        WallpaperPreferencesActivity activity = Robolectric.buildActivity(WallpaperPreferencesActivity.class).setup().get();
        // Live updates stay on for the rest of the test, the state under which the refresh service
        // start and the live job below are checked.
        AppConf.setLiveUpdates(activity, true);

        activity.findViewById(R.id.settingsGeneralWidgetCategory).performClick();
        // Position 26 is stored as category 26 and shown as Space in the subtitle. The change also
        // starts UpdateWearIntentService with livewallp set to true.
        choose(26);
        assertEquals(26, AppConf.getLiveWallpCategory(activity));
        assertEquals("Space", ((TextView) activity.findViewById(R.id.settingsGeneralWidgetCategorySubtitle)).getText().toString());
        Intent refresh = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateWearIntentService.class.getName(), refresh.getComponent().getClassName());
        assertTrue(refresh.getBooleanExtra("livewallp", false));

        activity.findViewById(R.id.settingsGeneralWidgetUpdate).performClick();
        // Position 1 stores 3600 seconds. The job interval adds 15 minutes and converts to
        // milliseconds: (3600 + 900) * 1000 = 4,500,000.
        choose(1);
        assertEquals(3600L, AppConf.getLiveWallpUpdateInterval(activity));
        assertEquals((3600 + 15 * 60) * 1000L, liveJob(activity).getIntervalMillis());
        assertEquals("repeat|live", liveJob(activity).getExtras().getString("tag"));

        // The refresh row starts the same update service, again with the livewallp flag.
        activity.findViewById(R.id.settingsGeneralRefresh).performClick();
        assertTrue(shadowOf(activity).getNextStartedService().getBooleanExtra("livewallp", false));

        activity.findViewById(R.id.settingsGeneralBlur).performClick();
        assertEquals(DimBlurPreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A non-default dim amount shows that reset covers dim too: afterwards the category is 1,
        // the interval index 2 and the dim amount 128.
        AppConf.setDimAmount(activity, 3);
        activity.findViewById(R.id.settingsReset).performClick();
        assertEquals(1, AppConf.getLiveWallpCategory(activity));
        assertEquals(2, AppConf.getLiveWallpUpdateIntervalInt(activity));
        assertEquals(128, AppConf.getDimAmount(activity));
    }
}
