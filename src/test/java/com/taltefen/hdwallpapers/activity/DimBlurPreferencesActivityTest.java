/*
 * Checks that the dim, blur and grey settings screen changes what an already-running live
 * wallpaper draws. A solid magenta image is written as the wallpaper source and the engine draws
 * into a 1080x1920 bitmap, whose centre pixel is sampled after each change. Each setting change is
 * followed by advancing the main looper, because the wallpaper redraws through posted work rather
 * than inside the call. The lock-screen part depends on ordering: the keyguard state must be set
 * before the visibility flip that makes the engine redraw.
 */
package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.endWallpaper;
import static com.taltefen.hdwallpapers.TestUtil.showWallpaper;
import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static com.taltefen.hdwallpapers.TestUtil.writeLiveImage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.taltefen.hdwallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DimBlurPreferencesActivityTest {
    /**
     * The wallpaper's surface draws into this bitmap through showWallpaper, and assertDrawn reads
     * from it.
     */
    private final Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);

    /**
     * Sets the bar and calls its listener with fromUser true, as a drag would, then moves the
     * looper 350 ms ahead so any delayed redraw the change triggers runs before the pixel is read.
     */
    private static void slide(DimBlurPreferencesActivity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    /** The running wallpaper's frame shows this colour, give or take rounding. */
    private void assertDrawn(int rgb) {
        // The centre of the 1080x1920 frame.
        int drawn = frame.getPixel(540, 960);
        // Checks blue (shift 0), green (8) and red (16) but not alpha; each channel may differ by
        // up to 3, so a drawn 0x7E007F still matches 0x7F007F.
        for (int shift = 0; shift <= 16; shift += 8) {
            // Shift binds tighter than &, so this is (rgb >> shift) & 0xFF; the hex of the drawn
            // pixel becomes the failure message.
            assertEquals(Integer.toHexString(drawn), rgb >> shift & 0xFF, drawn >> shift & 0xFF, 3);
        }
    }

    @Test
    public void theBarsTheLockScreenBoxAndResetChangeWhatTheRunningWallpaperDraws() throws Exception {
        // Opaque magenta with full red and blue and no green, so every expected colour below keeps
        // green equal to 0 until grey is applied.
        writeLiveImage(RuntimeEnvironment.getApplication(), 100, 100, 0xFFFF00FF);
        WallpaperService.Engine engine = showWallpaper(false, frame);
        // The engine loads the image asynchronously; a non-null mBgBitmap shows it has been read.
        waitFor(() -> ReflectionHelpers.getField(engine, "mBgBitmap") != null);
        // Built after the engine is showing, so every later change reaches a wallpaper that is
        // already drawing.
        DimBlurPreferencesActivity activity = Robolectric.buildActivity(DimBlurPreferencesActivity.class).setup().get();

        // Each step keeps the earlier ones in force: dim is checked with blur at 0, and grey with
        // both.
        slide(activity, R.id.blurSeekbar, 0);
        assertDrawn(0x7F007F);
        slide(activity, R.id.dimSeekbar, 30);
        assertDrawn(0xE100E1);
        slide(activity, R.id.greySeekbar, 500);
        assertDrawn(0x404040);

        // Blur off on the lock screen: the screen comes on at the keyguard, then the user unlocks.
        ((CheckBox) activity.findViewById(R.id.lockscreenCheckbox)).setChecked(false);
        // Set before the visibility flip so the redraw it triggers happens while the screen is
        // locked.
        shadowOf(activity.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // With the lock-screen box cleared, the locked screen shows the image's own colour with no
        // effects.
        assertDrawn(0xFF00FF);
        shadowOf(activity.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        // Unlocking alone does not redraw; the USER_PRESENT broadcast is what restores the
        // effects.
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertDrawn(0x404040);

        // After reset, blur at 0 gives the same colour as at the start, which shows that the dim
        // and grey changes were undone.
        shadowOf(activity).clickMenuItem(R.id.menu_reset);
        slide(activity, R.id.blurSeekbar, 0);
        assertDrawn(0x7F007F);
        // Detaches the engine so it does not outlive the test.
        endWallpaper(engine);
    }
}
