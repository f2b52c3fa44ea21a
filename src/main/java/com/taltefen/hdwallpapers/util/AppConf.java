/*
 * Static configuration and utility holder for the wallpaper app: shared URL templates, preference
 * keys, analytics labels, request codes and timing values, plus helpers that read and write the
 * default SharedPreferences. Most getter/setter pairs wrap one key in the default preferences
 * file, so any caller with a Context sees the same values. Update-interval settings are stored as
 * indexes, and separate getters turn those indexes into durations through a static array or an
 * integer-array resource. The remaining helpers measure system bars, convert dp to pixels, build a
 * readable category list for a photo, set up the shared image loader once, tint the action bar
 * overflow icon and check whether a package is installed.
 */
package com.taltefen.hdwallpapers.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds only static members, and the private constructor below blocks instantiation, so every
 * member is used as AppConf.NAME.
 */
public class AppConf {
    //urls
    public final static String IMAGE_URL = "http://img-cdn.example/images/images/%s.jpg";
    public final static String IMAGE_HD_URL = "http://img-cdn.example/images/imagesFullHD/%s.jpg";
    public final static String THUMBNAIL_URL = "http://img-cdn.example/images/thumbnails/%s.jpg";
    public final static String WEBP_THUMBNAIL_URL = "http://img-cdn.example/images/thumbnailswebp/%s.webp";
    /**
     * Preference keys are spread between named constants and inline string literals further down;
     * a getter and its setter must use the exact same literal, or reads will keep returning the
     * default.
     */
    private final static String PREF_DIM_AMOUNT = "pref_dim_amount";
    private final static String PREF_GREY_AMOUNT = "pref_grey_amount";
    private final static String PREF_NIGHT_MODE = "pref_night_mode_int";
    //other
    public static final int DEFAULT_NIGHT_MODE = 2;
    public static final int NIGHT_MODE_AUTO = 0;
    public static final String DEFAULT_LICENSE_CC_20_LINK = "https://creativecommons.org/licenses/by/4.0/";
    public static final String SUPPORT_EMAIL = "support@app-support.example";
    public static final String LIKE = "like";
    public static final String DISLIKE = "dislike";
    public static final String CATEGORIES_ICONS_PATH = "/images/categories/";
    public static final String YOUTUBE_VIDEO = "Bz399fRamLU";
    //Analitics
    public static final String ANALITICS_CATEGORY_MAIN = "MainScreen";
    public static final String ANALITICS_CATEGORY_CATEGORIES = "Categories";
    public static final String ANALITICS_CATEGORY_INTRO = "IntroScreen";
    public static final String ANALITICS_CATEGORY_DETAILS = "Details";
    public static final String ANALITICS_CATEGORY_PREFERENCES = "SettingsScreen";
    public static final String ANALITICS_CATEGORY_SEARCH = "SearchScreen";
    public static final String ANALITICS_CATEGORY_WEAR = "Wearable";
    public static final String ANALITICS_ACTION_CLICK = "Click";
    public static final String ANALITICS_ACTION_DRAWER = "Drawer";
    public static final String ANALITICS_ACTION_MENU = "Menu";
    public static final String ANALITICS_ACTION_SEARCH = "Query";
    public static final String ANALITICS_ACTION_INTEREST = "Interest";
    public static final String ANALITICS_ACTION_NOTIFICATIONS = "Notifications";
    public static final String ANALITICS_ACTION_ACTION = "Action";
    public static final int ITEMS_PER_PAGE = 60;
    public static final int SCROLL_LOAD_ITEMS = 20;
    public static final int INTERSTITIAL_SHOW_COUNT = 1;
    private static final String PREF_BLUR_AMOUNT = "pref_blur_amount";
    //codes
    public static final int PHOTO_ITEM_DETAILS_REQUEST = 404;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 333;
    public static final String INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    //utility
    public static final int DREAM_FAIL_RETRY = 12000;
    public static final int LIVE_WALLP_RETYRY_TIME = 30000;
    public static final int WEAR_RETRY_TIME = 900000;
    public static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    public static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    public static final String NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME = "navigation_bar_height_landscape";
    public static final String INTENT_FILTER_DOWNLOADED = "com.taltefen.hdwallpapers.ImageDownloadedBroadcast";
    /**
     * Used as the preference key behind getPremium and setPremium, not as a preferences file name;
     * the default preferences file is still the one read.
     */
    private static final String PREF_NAME = "Ka0hL1i82dB9zZi77rM";
    public static final int LOWEND_DEVICE = 720;
    // update intervals in seconds
    private static long[] wearTimeArray = new long[]
            {
                    3600L, 10800L,
                    21600L, 43200L
            };
    /**
     * Indexed by the stored PREF_LIVE_WALLP_UPDATE_INTERVAL value, just as wearTimeArray above is
     * indexed by PREF_WEAR_UPDATE_INTERVAL; an index from 0 to 5 maps to 1800 to 86400 seconds,
     * and any value outside the array length throws ArrayIndexOutOfBoundsException.
     */
    private static long[] liveTimeArray = new long[]
            {
                    1800L, 3600L, 10800L,
                    21600L, 43200L, 86400L
            };



    private AppConf() {

    }

    /**
     * Returns the status bar height in pixels only below Lollipop, and 0 on Lollipop and later, so
     * callers can use the result directly as a top offset without checking the API level
     * themselves.
     */
    public static int getRealStatusBarHeight(@NonNull Resources resources) {
        int resId;
        int result = 0;
        // getIdentifier looks the platform dimen up by name at runtime, because it is not a public
        // resource constant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            resId = resources.getIdentifier(STATUS_BAR_HEIGHT_RES_NAME, "dimen", "android");
            // getIdentifier returns 0 when the name is unknown, so a missing resource leaves the
            // result at 0 and getDimensionPixelSize is never called with an invalid id.
            if (resId > 0) {
                result = resources.getDimensionPixelSize(resId);
            }
        }
        return result;
    }

    /**
     * Blur, dim and grey amounts are plain ints with defaults of 250, 128 and 0; no range is
     * enforced here, so whatever the matching setter stores comes back unchanged.
     */
    public static int getBlurAmount(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_BLUR_AMOUNT, 250);
    }

    public static int getDimAmount(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_DIM_AMOUNT, 128);
    }

    public static int getGreyAmount(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_GREY_AMOUNT, 0);
    }

    public static void setBlurAmount(@NonNull Context context, int blur) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_BLUR_AMOUNT, blur).apply();
    }

    public static void setDimAmount(@NonNull Context context, int dim) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_DIM_AMOUNT, dim).apply();
    }

    public static void setGreyAmount(@NonNull Context context, int grey) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_GREY_AMOUNT, grey).apply();
    }

    /**
     * Falls back to DEFAULT_NIGHT_MODE (2) until setNightMode has written a value; NIGHT_MODE_AUTO
     * is the separate value 0.
     */
    public static int getNightMode(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_NIGHT_MODE, DEFAULT_NIGHT_MODE);
    }

    public static void setNightMode(@NonNull Context context, int nightMode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_NIGHT_MODE, nightMode).apply();
    }

    /**
     * The getter and setter both use the key "disable_blur_when_screen_locked_enabled", with false
     * returned when nothing has been stored.
     */
    public static boolean getBlurOnLockscreen(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("disable_blur_when_screen_locked_enabled", false);
    }

    public static void setBlurOnLockscreen(@NonNull Context context, boolean blurLockscreen) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("disable_blur_when_screen_locked_enabled", blurLockscreen).apply();
    }

    /**
     * Returns the count from before this call and stores count + 1, so every call is counted as a
     * launch; writes stop once the stored value reaches 15. Trace: a first call returns 0 and
     * stores 1, while a call that reads 15 stores nothing and keeps returning 15.
     */
    public static int getLaunchCount(@NonNull Context context) {
        int launchCount = PreferenceManager.getDefaultSharedPreferences(context).getInt("mlaunchCounts", 0);
        if (launchCount < 15) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("mlaunchCounts", launchCount + 1).apply();
        }
        return launchCount;
    }

    /**
     * TypedValue.applyDimension multiplies dp by the display density, and Math.round turns that
     * into whole pixels; at density 2.625, 16 dp gives 42.0 and so 42 px.
     */
    public static int dpToPx(int dp, @NonNull Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
        return px;
    }

    /**
     * Returns the stored value and writes its opposite in the 0/1 cycle, because any next value
     * above 1 is reset to 0. Calls therefore return 0, 1, 0, 1 and so on, starting from 0 when the
     * key is absent.
     */
    public static int getDownloadCount(@NonNull Context context) {
        int downloadCount = PreferenceManager.getDefaultSharedPreferences(context).getInt("mdownloadCounts", 0);
        int toWrite = downloadCount + 1;
        if (toWrite > 1) {
            toWrite = 0;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("mdownloadCounts", toWrite).apply();
        return downloadCount;
    }

    public static boolean getRateLater(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("rateLater", false);
    }

    public static void setRateLate(@NonNull Context context, boolean rate) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rateLater", rate).apply();
    }

    public static boolean getPremium(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NAME, false);
    }

    public static void setPremium(@NonNull Context context, boolean active) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_NAME, active).apply();
    }

    /**
     * Builds the path Pictures/<app title> in public external storage and creates any missing
     * directories; the mkdirs result is not checked, so the same File comes back whether or not it
     * exists afterwards.
     */
    @NonNull
    public static File getDownloadDirectory(@NonNull Context context) {
        File downloadDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.title_activity_main));
        if (!downloadDirectory.exists()) {
            downloadDirectory.mkdirs();
        }
        return downloadDirectory;
    }

    /**
     * Returns the text of a string resource and does not call getDownloadDirectory or read any
     * path.
     */
    public static String getDownloadDirectoryString(@NonNull Context context) {
        return context.getString(R.string.toast_down_ok_def);
    }

    /**
     * The default is 1024 * 1024 * 50 = 52,428,800 bytes; initImageLoader reads this once to size
     * the disk cache.
     */
    public static int getCacheSize(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_CACHE_SIZE", 1024 * 1024 * 50);
    }

    /**
     * The category getters below default to 1 for each feature (this one, wear, live wallpaper,
     * dream), and each has a separate key and setter.
     */
    public static int getMuzeiCategory(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_MUZEI_CATEGORY", 1);
    }

    public static int getWearCategory(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_WEAR_CATEGORY", 1);
    }

    public static int getLiveWallpCategory(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_LIVE_WALLP_CATEGORY", 1);
    }

    /**
     * Defaults to true, unlike the two update flags below, which default to false.
     */
    public static boolean getLiveWallpBlur(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PREF_LIVE_WALLP_BLUR", true);
    }

    public static boolean getWearUpdate(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PREF_WEAR_UPDATE", false);
    }

    public static boolean getLiveUpdate(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PREF_LIVEWALLP_UPDATE", false);
    }

    public static int getDreamCategory(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_DREAM_CATEGORY", 1);
    }

    /**
     * The stored value is an index into the muzei_time_int integer-array resource, default 1, and
     * the element at that index is returned; getMuzeiUpdateIntervalInt returns the raw index for
     * settings screens.
     */
    public static int getMuzeiUpdateInterval(@NonNull Context context) {
        return context.getResources().getIntArray(R.array.muzei_time_int)[PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_MUZEI_UPDATE_INTERVAL", 1)];
    }

    /**
     * Maps the stored index (default 2) through wearTimeArray, so an unset preference returns
     * 21600 seconds; setBitmapUpdateInterval must therefore store an index from 0 to 3, not a
     * duration.
     */
    public static long getBitmapUpdateInterval(@NonNull Context context) {
        return wearTimeArray[PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_WEAR_UPDATE_INTERVAL", 2)];
    }

    public static int getBitmapUpdateIntervalInt(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_WEAR_UPDATE_INTERVAL", 2);
    }

    public static void setBitmapUpdateInterval(@NonNull Context context, int interval) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("PREF_WEAR_UPDATE_INTERVAL", interval).apply();
    }

    /**
     * The same index scheme as the other interval getters, using the dream_time_int resource with
     * default index 1.
     */
    public static int getDreamUpdateInterval(@NonNull Context context) {
        return context.getResources().getIntArray(R.array.dream_time_int)[PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_DREAM_UPDATE_INTERVAL", 1)];
    }

    /**
     * The default index 2 picks liveTimeArray[2], which is 10800 seconds; the matching Int getter
     * and setter read and write that index.
     */
    public static long getLiveWallpUpdateInterval(@NonNull Context context) {
        return liveTimeArray[PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_LIVE_WALLP_UPDATE_INTERVAL", 2)];
    }

    public static int getMuzeiUpdateIntervalInt(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_MUZEI_UPDATE_INTERVAL", 1);
    }

    public static int getLiveWallpUpdateIntervalInt(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_LIVE_WALLP_UPDATE_INTERVAL", 2);
    }

    public static int getDreamUpdateIntervalInt(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_DREAM_UPDATE_INTERVAL", 1);
    }

    public static boolean getTokenSentToServer(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PREF_SENT_TOKEN_TO_SERVER", false);
    }

    /**
     * Returns null when no token has been saved yet, so callers must handle a null result.
     */
    public static String getLastGCMToken(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_GCM_TOKEN", null);
    }

    /**
     * Returns a boxed Boolean with a default of true, so subscription counts as on until
     * setSubscription stores false.
     */
    public static Boolean getSubscription(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PREF_SUBSCRIBTION", true);
    }

    public static void setSubscription(@NonNull Context context, boolean subscribtion) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PREF_SUBSCRIBTION", subscribtion).apply();
    }

    public static void setLastToken(@NonNull Context context, String token) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_GCM_TOKEN", token).apply();
    }

    public static void setTokenSentToServer(@NonNull Context context, boolean sent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PREF_SENT_TOKEN_TO_SERVER", sent).apply();
    }

    public static void setMuzeiUpdateInterval(@NonNull Context context, int time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("PREF_MUZEI_UPDATE_INTERVAL", time).apply();
    }

    public static void setLiveWallpUpdateInterval(@NonNull Context context, int time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("PREF_LIVE_WALLP_UPDATE_INTERVAL", time).apply();
    }

    public static void setLiveWallpBlur(@NonNull Context context, boolean blur) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PREF_LIVE_WALLP_BLUR", blur).apply();
    }

    public static void setWearUpdates(@NonNull Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PREF_WEAR_UPDATE", enabled).apply();
    }

    public static void setLiveUpdates(@NonNull Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PREF_LIVEWALLP_UPDATE", enabled).apply();
    }

    public static void setDreamUpdateInterval(@NonNull Context context, int time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("PREF_DREAM_UPDATE_INTERVAL", time).apply();
    }

    public static void setMuzeiCategory(@NonNull Context context, int category) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("PREF_MUZEI_CATEGORY", category).apply();
    }

    public static void setWearCategory(@NonNull Context context, int category) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("PREF_WEAR_CATEGORY", category).apply();
    }

    public static void setLiveWallpCategory(@NonNull Context context, int category) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("PREF_LIVE_WALLP_CATEGORY", category).apply();
    }

    public static void setDreamCategory(@NonNull Context context, int category) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("PREF_DREAM_CATEGORY", category).apply();
    }

    /**
     * Builds a comma-separated list of localized category names for the photo, taken from the
     * categories_array resource in a fixed order, so the output order never depends on how the
     * flags were set.
     */
    @NonNull
    public static String parseCats(@NonNull PhotoItem photoItem, @NonNull Resources resources) {
        String ret = "";
        // The flags map to array positions 2 through 30, so the resource array needs at least 31
        // entries, and positions 0 and 1 are never used here.
        String[] all = resources.getStringArray(R.array.categories_array);

        // A category counts only when its flag equals exactly 1; any other value, including 2 or a
        // negative one, is skipped.
        if (photoItem.cat_abstract == 1) {
            ret += all[2] + ", ";
        }
        if (photoItem.cat_android == 1) {
            ret += all[3] + ", ";
        }
        if (photoItem.cat_animals == 1) {
            ret += all[4] + ", ";
        }
        if (photoItem.cat_anime == 1) {
            ret += all[5] + ", ";
        }
        if (photoItem.cat_aviation == 1) {
            ret += all[6] + ", ";
        }
        if (photoItem.cat_cars == 1) {
            ret += all[7] + ", ";
        }
        if (photoItem.cat_celebrities == 1) {
            ret += all[8] + ", ";
        }
        if (photoItem.cat_city == 1) {
            ret += all[9] + ", ";
        }
        if (photoItem.cat_dark == 1) {
            ret += all[10] + ", ";
        }
        if (photoItem.cat_fantasy == 1) {
            ret += all[11] + ", ";
        }
        if (photoItem.cat_flowers == 1) {
            ret += all[12] + ", ";
        }
        if (photoItem.cat_food == 1) {
            ret += all[13] + ", ";
        }
        if (photoItem.cat_games == 1) {
            ret += all[14] + ", ";
        }
        if (photoItem.cat_girls == 1) {
            ret += all[15] + ", ";
        }
        if (photoItem.cat_holidays == 1) {
            ret += all[16] + ", ";
        }
        if (photoItem.cat_love == 1) {
            ret += all[17] + ", ";
        }
        if (photoItem.cat_macro == 1) {
            ret += all[18] + ", ";
        }
        if (photoItem.cat_minimalism == 1) {
            ret += all[19] + ", ";
        }
        if (photoItem.cat_movies == 1) {
            ret += all[20] + ", ";
        }
        if (photoItem.cat_moto == 1) {
            ret += all[21] + ", ";
        }
        if (photoItem.cat_nature == 1) {
            ret += all[22] + ", ";
        }
        if (photoItem.cat_pattern == 1) {
            ret += all[23] + ", ";
        }
        if (photoItem.cat_men == 1) {
            ret += all[24] + ", ";
        }
        if (photoItem.cat_sky == 1) {
            ret += all[25] + ", ";
        }
        if (photoItem.cat_space == 1) {
            ret += all[26] + ", ";
        }
        if (photoItem.cat_sport == 1) {
            ret += all[27] + ", ";
        }
        if (photoItem.cat_hitech == 1) {
            ret += all[28] + ", ";
        }
        if (photoItem.cat_water == 1) {
            ret += all[29] + ", ";
        }
        if (photoItem.cat_other == 1) {
            ret += all[30] + ", ";
        }

        // Every appended name ends with ", ", so cutting the last two characters removes the
        // trailing separator. Trace: cat_abstract and cat_nature set give "all[2], all[22], ",
        // then "all[2], all[22]". With no flags set the string stays empty and the fixed,
        // non-localized text "Unknown" is returned.
        if (ret.length() > 2) {
            ret = ret.substring(0, ret.length() - 2);
        } else {
            ret = "Unknown";
        }
        return ret;
    }

    /**
     * Returns the pixel height the navigation bar takes up, or 0 below Lollipop or when the
     * transparent_nav resource flag is false.
     */
    public static int getNavigationBarHeight(@NonNull Context context) {
        int result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && context.getResources().getBoolean(R.bool.transparent_nav)) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getSize reports the area left for the app while getRealSize reports the full panel,
            // so their difference is the space taken by system decorations.
            Display display = wm.getDefaultDisplay();
            Point usableSize = new Point();
            display.getSize(usableSize);
            Point realSize = new Point();
            display.getRealSize(realSize);
            // Only the vertical gap is measured: a real height of 1920 and a usable height of 1794
            // give 126, while a bar placed at the side leaves both heights equal and gives 0.
            result = realSize.y - usableSize.y;
        }
        return result;
    }

    /**
     * The isInited guard means only the first call builds and applies a configuration; later calls
     * do nothing, so a changed cache size preference does not reach the existing loader instance.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        if (!ImageLoader.getInstance().isInited()) {
            // Uses four loader threads, a disk cache limited both by getCacheSize bytes and by 120
            // files, a memory cache of 25 percent of the app's available memory, and keeps one
            // decoded size per image in memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(4)
                    .diskCacheSize(AppConf.getCacheSize(context))
                    .diskCacheFileCount(120)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCacheSizePercentage(25)
                    .build();
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config);
        }
    }

    /** Whether an item's hashd flag says it has an HD image. */
    public static boolean checkHD(int hashd) {
        return hashd > 0;
    }

    /**
     * Counts a device as low-end when either real dimension is 720 or less: 720x1280 gives true
     * because of the width, and 1080x1920 gives false.
     */
    public static boolean isLowEndDevice(int realWidth, int realHeight) {
        return realWidth <= LOWEND_DEVICE || realHeight <= LOWEND_DEVICE;
    }

    /**
     * Tints the action bar overflow icon, which it finds by the localized content description that
     * AppCompat gives that button.
     */
    public static void setOverflowButtonColor(final AppCompatActivity activity,  final int color) {
        String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        // Runs the search on each global layout because the overflow button may not be in the view
        // hierarchy yet when this method is called.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<>();
                decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                // When nothing matches, the listener stays registered and tries again on the next
                // layout pass; it removes itself only after it finds and tints a view.
                if (!outViews.isEmpty()) {
                    // Only the first match is used, and the cast requires it to be an
                    // AppCompatImageView; any other type throws ClassCastException.
                    AppCompatImageView overflow=(AppCompatImageView) outViews.get(0);
                    overflow.setColorFilter(color);
                    removeOnGlobalLayoutListener(decorView, this);
                }
            }
        });
    }

    /**
     * Picks the listener-removal method by API level, because removeOnGlobalLayoutListener exists
     * only from Jelly Bean on and the older removeGlobalOnLayoutListener name is used below it.
     */
    static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * The uri argument is used as a package name; the package counts as installed exactly when
     * getPackageInfo returns without throwing NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Writes to the same default preferences file as every accessor above, so a key passed here
     * that equals one of those keys overwrites its value.
     */
    public static void saveIntPref(Context context, String pref, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(pref, value).apply();
    }

    /**
     * Returns defValue when the key is absent, and like all getInt reads it throws
     * ClassCastException if the key holds a value of another type.
     */
    public static int getIntPref(Context context, String pref, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(pref, defValue);
    }
}
