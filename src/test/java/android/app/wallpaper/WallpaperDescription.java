/*
 * Test harness shim: Robolectric 4.18.1's wallpaper shadow declares fields of this Android 16
 * class, which the Android 15 framework jar the tests run on lacks; without it WallpaperManager
 * can't be used under Robolectric. Nothing in the app uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
