/*
 * Tests the live wallpaper engine through TestUtil's showWallpaper and endWallpaper helpers. The
 * engine's private fields are read by reflection to see the drawn bitmap, the horizontal scroll
 * offset and the blur flag. The tests cover loading from the server, scrolling, and the double-tap
 * peek. They also check what survives when a real engine ends versus a preview, that no retry
 * follows an engine ended mid-load, and that an image already written to the cache is drawn and
 * reloaded when CurrentArtworkDownloadedEvent is posted.
 */
package com.taltefen.hdwallpapers.service;

import static com.taltefen.hdwallpapers.TestUtil.endWallpaper;
import static com.taltefen.hdwallpapers.TestUtil.showWallpaper;
import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static com.taltefen.hdwallpapers.TestUtil.writeLiveImage;
import static com.taltefen.hdwallpapers.activity.WallpaperPreferencesActivityTest.liveJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.taltefen.hdwallpapers.render.CurrentArtworkDownloadedEvent;
import com.taltefen.hdwallpapers.util.AppConf;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HotWallpaperServiceTest {
    private ApiServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The assertions below assume the 1080-wide, 1920-high bitmap passed here as the screen the
     * engine fits its image to.
     */
    private static WallpaperService.Engine showEngine(boolean preview) throws Exception {
        return showWallpaper(preview, Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
    }

    /**
     * Null until the engine has loaded an image, so waiting on non-null waits for the first load.
     */
    private static Bitmap background(WallpaperService.Engine engine) {
        return ReflectionHelpers.getField(engine, "mBgBitmap");
    }

    /**
     * A down and an up 50 ms apart at the same point make one tap. Two such taps 150 ms apart make
     * the double tap.
     */
    private static void tap(WallpaperService.Engine engine, long at) {
        engine.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 500, 500, 0));
        engine.onTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 500, 500, 0));
    }

    @Test
    public void theEngineDrawsTheImageFollowsTheScrollAndPeeksSharpOnDoubleTap() throws Exception {
        WallpaperService.Engine engine = showEngine(false);
        assertTrue(AppConf.getLiveUpdate(app));
        UpdateBitmapJobService.scheduleRepeatTask(app, UpdateBitmapJobService.JOB_REPEAT_LIVE_TAG);
        waitFor(() -> background(engine) != null);
        assertTrue(server.requests.contains("/api/v2/getRandomItem/all/0"));
        // The image is scaled to the 1920 screen height.
        assertEquals(1920, background(engine).getHeight());

        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
        // An x offset of 0.5 shifts the image by half of its excess width. For example, a
        // 1440-wide image gives 0.5 * (1080 - 1440) = -180 pixels.
        assertEquals((int) (0.5f * (1080 - background(engine).getWidth())), (int) ReflectionHelpers.getField(engine, "mXOffPix"));

        long now = SystemClock.uptimeMillis();
        tap(engine, now);
        tap(engine, now + 150);
        // Blur is off right after the double tap and must return on its own afterwards.
        assertFalse(ReflectionHelpers.<Boolean>getField(engine, "blur"));
        waitFor(() -> ReflectionHelpers.<Boolean>getField(engine, "blur"));

        // Ending a non-preview engine turns live updates off and cancels the live job, so liveJob
        // returns null.
        endWallpaper(engine);
        assertFalse(AppConf.getLiveUpdate(app));
        assertNull(liveJob(app));
    }

    @Test
    public void aPreviewThatEndsLeavesTheLiveUpdatesOfTheRunningWallpaperOn() throws Exception {
        showEngine(false);
        UpdateBitmapJobService.scheduleRepeatTask(app, UpdateBitmapJobService.JOB_REPEAT_LIVE_TAG);
        // A preview ending while a real engine is shown must leave both the live flag and the live
        // job in place.
        endWallpaper(showEngine(true));
        assertTrue(AppConf.getLiveUpdate(app));
        assertNotNull(liveJob(app));
    }

    @Test
    public void anEngineEndedWhileItsLoadIsUnderWayStartsNoRetry() throws Exception {
        // The cars load started by showing the engine fails, and because the engine has ended by
        // then, no second request may follow.
        server.failing = true;
        AppConf.setLiveWallpCategory(app, 7);
        endWallpaper(showEngine(false));
        waitFor(() -> server.requests.contains("/api/v2/getRandomItem/cars/0"));
        long until = System.currentTimeMillis() + 3000;
        // For three seconds of wall time the main looper is advanced five seconds at a time, so
        // any delayed retry would run and show up as a second request.
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(20);
        }
        assertEquals(1, Collections.frequency(server.requests, "/api/v2/getRandomItem/cars/0"));
    }

    @Test
    public void aWrittenLiveImageIsShownAndReloadedOnTheEvent() throws Exception {
        // A 2000 by 1000 image is drawn 3840 wide, 2000 * 1920 / 1000, with no server request
        // because the written file is used.
        writeLiveImage(app, 2000, 1000, Color.BLACK);
        WallpaperService.Engine engine = showEngine(false);
        waitFor(() -> background(engine) != null);
        assertEquals(3840, background(engine).getWidth());
        assertTrue(server.requests.isEmpty());

        writeLiveImage(app, 1000, 1000, Color.BLACK);
        // The event makes the engine read the file again, and the square 1000 by 1000 image now
        // scales to 1920 wide.
        EventBus.getDefault().post(new CurrentArtworkDownloadedEvent());
        waitFor(() -> background(engine).getWidth() == 1920);
        endWallpaper(engine);
    }
}
