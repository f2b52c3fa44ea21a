package com.taltefen.hdwallpapers.service;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.taltefen.hdwallpapers.render.CurrentArtworkDownloadedEvent;
import com.taltefen.hdwallpapers.util.AppConf;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HotWallpaperServiceTest {
    private ApiServer server;
    private HotWallpaperService service;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        service = Robolectric.buildService(HotWallpaperService.class).create().get();
    }

    /** The system binds the service, creates an engine and gives it a visible 1080x1920 surface. */
    private WallpaperService.Engine showEngine() {
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static Bitmap background(WallpaperService.Engine engine) {
        return ReflectionHelpers.getField(engine, "mBgBitmap");
    }

    static void writeLiveImage(File cacheDir, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, "live_bg.jpg"))) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void tap(WallpaperService.Engine engine, long at) {
        engine.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 500, 500, 0));
        engine.onTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 500, 500, 0));
    }

    @Test
    public void theEngineDrawsTheImageFollowsTheScrollAndPeeksSharpOnDoubleTap() {
        WallpaperService.Engine engine = showEngine();
        assertTrue(AppConf.getLiveUpdate(service));
        waitFor(() -> background(engine) != null);
        assertTrue(server.requests.contains("/api/v2/getRandomItem/all/0"));
        assertEquals(1920, background(engine).getHeight());

        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
        assertEquals((int) (0.5f * (1080 - background(engine).getWidth())), (int) ReflectionHelpers.getField(engine, "mXOffPix"));

        long now = SystemClock.uptimeMillis();
        tap(engine, now);
        tap(engine, now + 150);
        assertFalse(ReflectionHelpers.<Boolean>getField(engine, "blur"));
        waitFor(() -> ReflectionHelpers.<Boolean>getField(engine, "blur"));

        engine.onDestroy();
        assertFalse(AppConf.getLiveUpdate(service));
    }

    @Test
    public void aWrittenLiveImageIsShownAndReloadedOnTheEvent() throws Exception {
        writeLiveImage(service.getCacheDir(), 2000, 1000);
        WallpaperService.Engine engine = showEngine();
        waitFor(() -> background(engine) != null);
        assertEquals(3840, background(engine).getWidth());
        assertTrue(server.requests.isEmpty());

        writeLiveImage(service.getCacheDir(), 1000, 1000);
        EventBus.getDefault().post(new CurrentArtworkDownloadedEvent());
        waitFor(() -> background(engine).getWidth() == 1920);
        engine.onDestroy();
    }
}
