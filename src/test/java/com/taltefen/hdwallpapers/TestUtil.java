package com.taltefen.hdwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.os.RemoteException;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.android.internal.view.BaseSurfaceHolder;
import com.taltefen.hdwallpapers.service.HotWallpaperService;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, a frame at a time, until a condition holds while the API server answers. */
public final class TestUtil {
    private TestUtil() {
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the IntentService an intent names the way the system does, here on this thread. */
    @SuppressWarnings("unchecked")
    public static void handle(Intent intent) {
        try {
            Class<? extends IntentService> type =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            IntentService service = Robolectric.buildService(type, intent).create().get();
            ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            service.onDestroy();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the package manager answer an intent with a handler, as an installed app would. */
    public static void handles(Context context, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler.example";
        info.activityInfo.name = "Handler";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Binds the live wallpaper and attaches an engine through its IWallpaperService, as the
     * wallpaper manager (or, with preview, the picker) does. Robolectric gives the wallpaper window
     * no surface, so the engine is handed a 1080x1920 one that draws into frame, and shown.
     */
    public static WallpaperService.Engine showWallpaper(boolean preview, Bitmap frame) throws RemoteException {
        WallpaperService service = Robolectric.buildService(HotWallpaperService.class).create().get();
        IWallpaperService wallpaper = IWallpaperService.Stub.asInterface(
                service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
        IWallpaperEngine[] attached = new IWallpaperEngine[1];
        wallpaper.attach(new IWallpaperConnection.Default() {
            @Override
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                attached[0] = engine;
            }
        }, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(),
                Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperService.Engine engine = ReflectionHelpers.getField(attached[0], "mEngine");
        SurfaceHolder holder = engine.getSurfaceHolder();
        ((BaseSurfaceHolder) holder).mSurface = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Detaches the engine as the wallpaper manager does when the wallpaper or preview goes. */
    public static void endWallpaper(WallpaperService.Engine engine) throws RemoteException {
        ReflectionHelpers.<IWallpaperEngine>getField(engine, "mIWallpaperEngine").destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes the live wallpaper's image, as the live job does, in one colour. */
    public static void writeLiveImage(Context context, int width, int height, int color) throws IOException {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "live_bg.jpg"))) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
