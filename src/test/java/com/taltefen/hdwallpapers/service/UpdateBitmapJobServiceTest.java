/*
 * Runs the bitmap update job directly, with hand-made JobParameters for the live tag. It checks
 * that the job fetches a random item of the live category, writes live_bg.jpg in the cache
 * directory and posts CurrentArtworkDownloadedEvent, which the test receives through its own
 * EventBus subscription.
 */
package com.taltefen.hdwallpapers.service;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertTrue;

import android.os.PersistableBundle;

import com.taltefen.hdwallpapers.render.CurrentArtworkDownloadedEvent;
import com.taltefen.hdwallpapers.util.AppConf;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateBitmapJobServiceTest {
    /**
     * Filled by onEvent. The test waits until it is non-empty before checking the written file.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(CurrentArtworkDownloadedEvent e) {
        events.add(e);
    }

    /** The parameters JobScheduler hands a job the dispatcher scheduled with this tag. */
    static android.app.job.JobParameters jobParameters(String tag) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("tag", tag);
        // The job id is the tag's hash code, the same id liveJob and wearJob look up, and the tag
        // is repeated in the extras under tag. Every other field is null, false or 0.
        return new android.app.job.JobParameters(null, null, tag.hashCode(), extras, null, null, 0,
                false, false, false, null, null, null);
    }

    @Test
    public void theLiveJobWritesARandomImageOfTheLiveCategoryAndTellsTheWallpaper() throws Exception {
        ApiServer server = ApiServer.start();
        EventBus.getDefault().register(this);
        UpdateBitmapJobService job = Robolectric.buildService(UpdateBitmapJobService.class).create().get();
        AppConf.setLiveWallpCategory(job, 26);
        File liveImage = new File(job.getCacheDir(), "live_bg.jpg");

        // onStartJob returning true tells the scheduler the work goes on after the call returns,
        // so the test waits for the event instead.
        assertTrue(job.onStartJob(jobParameters(UpdateBitmapJobService.JOB_REPEAT_LIVE_TAG)));
        waitFor(() -> !events.isEmpty());
        assertTrue(liveImage.length() > 0);
        assertTrue(server.requests.stream().anyMatch(p -> p.startsWith("/api/v3/getRandomItemByCategory/26/")));
        // Unregistering keeps this test instance from receiving events posted later.
        EventBus.getDefault().unregister(this);
    }
}
