/*
 * Drives the photo home-screen widget. onUpdate queues widget ids for UpdateService and starts it,
 * and onDeleted drops each removed widget's stored type preference. buildUpdate is a static
 * builder: it loads a photo synchronously, derives palette colors onto the photo item, and returns
 * RemoteViews showing the image, a tinted rating bar, a like icon and two click targets. The
 * display options and the last built views live in static fields shared by every call, and options
 * are built lazily on first use.
 */
package com.taltefen.hdwallpapers.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.HotAppWidgetConfigure;
import com.taltefen.hdwallpapers.activity.PhotosWebViewActivity;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.service.ImageRateService;
import com.taltefen.hdwallpapers.service.UpdateService;
import com.taltefen.hdwallpapers.util.AppConf;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class HotAppWidgetProvider extends AppWidgetProvider {
    private static final String TAG = " HotAppWidgetProvider";
    /**
     * Built by initImageLoader. It caches on disk but not in memory, and scales EXACTLY to the
     * requested target size.
     */
    static DisplayImageOptions options;
    /**
     * Holds the result of the most recent buildUpdate call and is overwritten on each call.
     */
    @Nullable
    static RemoteViews views;

    @Override
    public void onUpdate(@NonNull Context context, @NonNull AppWidgetManager appWidgetManager, @Nullable int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A null id array falls back to every id bound to this provider. The ids are queued before
        // the service starts so it has work when it runs.
        UpdateService.requestUpdate(appWidgetIds == null ?
                appWidgetManager.getAppWidgetIds(new ComponentName(context,
                        HotAppWidgetProvider.class)) : appWidgetIds);
        context.startService(new Intent(context, UpdateService.class));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onAppWidgetOptionsChanged(
            Context context,
            AppWidgetManager appWidgetManager,
            int appWidgetId,
            Bundle newOptions) {
        // The super call runs only on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            super.onAppWidgetOptionsChanged(
                    context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, @NonNull int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            HotAppWidgetConfigure.deleteTypePref(context, appWidgetId);
        }
    }

    private static void initImageLoader(Context context) {
        AppConf.initImageLoader(context);
        // Configures the shared loader first, so loadImageSync has an initialised loader when
        // these options are first used.
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Nullable
    public static RemoteViews buildUpdate(@NonNull Context context, int appWidgetId,
                                          @Nullable PhotoItem photoitem) {
        // Reset first, so an early return yields null rather than views left over from an earlier
        // widget.
        views = null;
        Log.d(TAG, "Building widget update");
        if (photoitem != null) {
            String link = photoitem.getImage(true);
            // Re-initialises when either the static options or the loader's own setup is missing,
            // for example after the process and its static fields were recreated.
            if (options == null || !ImageLoader.getInstance().isInited())
                initImageLoader(context);
            ImageSize size = new ImageSize(1280, 720);
            // Blocks the calling thread until the image is downloaded or read from disk and
            // decoded toward 1280 by 720. It yields null on failure.
            final Bitmap bmp = ImageLoader.getInstance().loadImageSync(link, size, options);
            if (bmp == null) {
                Log.d(TAG, "no image received");
                views = null;
            } else {
                Log.d(TAG, "Building widget image received");
                views = new RemoteViews(context.getPackageName(), R.layout.widget_photoitem);
                views.setBitmap(R.id.tb, "setImageBitmap", bmp);

                Log.d(TAG, "Building widget image received2");
                // Each swatch falls back to white when the palette has none. The fields are filled
                // in before the foreground and background color getters below are called on the
                // same item.
                Palette palette = Palette.from(bmp).generate();
                photoitem.pallete_DarkVibrant = palette.getDarkVibrantColor(Color.WHITE);
                photoitem.pallete_LightVibrant = palette.getLightVibrantColor(Color.WHITE);
                photoitem.pallete_Vibrant = palette.getVibrantColor(Color.WHITE);
                photoitem.pallete_DarkMuted = palette.getDarkMutedColor(Color.WHITE);
                photoitem.pallete_LightMuted = palette.getLightMutedColor(Color.WHITE);
                photoitem.pallete_Muted = palette.getMutedColor(Color.WHITE);
                Log.d(TAG, "Building widget image received3");
                views.setTextColor(R.id.rating, photoitem.getForeGroundColor(Color.WHITE));
                // Dark grey is passed as the fallback background for the rating bar.
                views.setInt(R.id.ratingbar, "setBackgroundColor", photoitem.getBackGroundColor(ContextCompat.getColor(context, R.color.grey_800)));
                Log.d(TAG, "Building widget image received4");
                // Tints the like icon with the same foreground color as the rating text.
                views.setInt(R.id.like, "setColorFilter", photoitem.getForeGroundColor(Color.WHITE));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    views.setImageViewResource(R.id.like, photoitem.rated ? R.drawable.ic_favorite_white_24px : R.drawable.ic_favorite_border_white_24px);
                else {
                    // Vector resources can't be set on RemoteViews before API 21, so render to a bitmap
                    VectorDrawableCompat vectorDrawable =
                            VectorDrawableCompat.create(
                                    context.getResources(),
                                    photoitem.rated ? R.drawable.ic_favorite_white_24px : R.drawable.ic_favorite_border_white_24px,
                                    context.getTheme());
                    // The bitmap is sized to the vector's intrinsic dimensions, and ARGB_8888
                    // keeps the icon's transparent areas.
                    Bitmap likeBitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(likeBitmap);
                    vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    vectorDrawable.draw(canvas);
                    views.setImageViewBitmap(R.id.like, likeBitmap);
                }
                views.setViewVisibility(R.id.ratingbar, View.VISIBLE);
                views.setTextViewText(R.id.rating, photoitem.getRatings());

                // Putting the widget id in the data URI makes each widget's intents differ under
                // Intent.filterEquals. Without it, widgets would share PendingIntents, since every
                // request code here is 0.
                Uri data = Uri.withAppendedPath(Uri.parse("HotWidgets://widget/id/"), String.valueOf(appWidgetId));
                Intent intent = new Intent(context, PhotosWebViewActivity.class)
                        .putExtra("photo", photoitem);
                intent.setAction("com.taltefen.hdwallpapers.activity.PhotosWebViewActivity.action.VIEW");
                intent.setData(data);

                // Builds a back stack from the activity's declared parents, so Back from the
                // opened photo does not leave the app. FLAG_UPDATE_CURRENT replaces the extras
                // with this photo.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(PhotosWebViewActivity.class);
                stackBuilder.addNextIntent(intent);
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.item_root, pendingIntent);
                // The like tap goes to ImageRateService with the photo and widget id.
                // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for the same widget, so
                // the new extras are used.
                Intent likeIntent = new Intent(context, ImageRateService.class)
                        .putExtra("photo", photoitem)
                        .putExtra("widgetId", appWidgetId);
                likeIntent.setData(data);
                PendingIntent likependingIntent = PendingIntent.getService(context, 0,
                        likeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                // Taps on the rating bar go to the like service, and taps elsewhere on the item
                // open the activity.
                views.setOnClickPendingIntent(R.id.ratingbar, likependingIntent);
            }
        } else {
            views = null;
        }
        // Returns null when no photo was given or the image failed to load.
        return views;
    }
}
