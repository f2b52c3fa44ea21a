/*
 * App-widget provider that hands refresh requests to UpdateService and builds each widget's
 * RemoteViews from a PhotoItem. onUpdate passes the ids to UpdateService.requestUpdate and starts
 * the service. buildUpdate loads the photo bitmap synchronously, takes its colours with Palette,
 * and wires two per-widget PendingIntents: one opens the detail activity and one sends a rating to
 * ImageRateService. The image loader, its options and the last built views are static fields
 * shared by every call.
 */
package com.taltefen.hdwallpapers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class HotAppWidgetProvider extends AppWidgetProvider
{
    @SuppressWarnings("unused")
    private static final String TAG = " HotAppWidgetProvider";
    
    /**
     * Filled lazily by initImageLoader on the first buildUpdate and reused afterwards.
     */
    static ImageLoader imageLoader;
    static DisplayImageOptions options;
    static RemoteViews views;

    @Override
    public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds )
    {
        super.onUpdate( context, appWidgetManager, appWidgetIds );

        // Covers callers that pass no ids: every instance of this provider is refreshed.
        if( appWidgetIds == null )
        {
            appWidgetIds = appWidgetManager.getAppWidgetIds( new ComponentName( context, HotAppWidgetProvider.class ) );
        }

        UpdateService.requestUpdate( appWidgetIds );

        Intent intent = new Intent( context, UpdateService.class );
        context.startService( intent );
    }

    @Override
    public void onEnabled( Context context )
    {
        super.onEnabled( context );
    }

    @TargetApi( Build.VERSION_CODES.JELLY_BEAN )
    @Override
    public void onAppWidgetOptionsChanged( Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions )
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
        {
            super.onAppWidgetOptionsChanged( context, appWidgetManager, appWidgetId, newOptions );
        }
    }

    @Override
    public void onDeleted( Context context, int[] appWidgetIds )
    {
        super.onDeleted( context, appWidgetIds );
        final int N = appWidgetIds.length;

        // Loop through all instances that were just deleted.
        for( int i = 0; i < N; i++ )
        {
            // Drops the settings kept for each deleted instance.
            HotAppWidgetConfigure.deleteTypePref(context, appWidgetIds[i]);
        }
    }

    @Override
    public void onDisabled( Context context )
    {
        super.onDisabled( context );
    }
    
    /**
     * Returns null when photoitem is null or the image fails to load; otherwise returns views that
     * are also held in the static field. loadImageSync blocks the calling thread until the image
     * is loaded or the load fails.
     */
    public static RemoteViews buildUpdate(Context context, int appWidgetId, PhotoItem photoitem) {
    	views = null;
    	
    	if (photoitem != null) {
    	
    		String url_photo = "";
    		// Uses the HD URL whenever the item says it has one.
    		if (photoitem.hasHD) url_photo = photoitem.imageHD;
    		else url_photo = photoitem.image;

    		if (imageLoader == null) {
    			initImageLoader(context);
    		}
    		
			// With ImageScaleType.EXACTLY the decoded bitmap is scaled to this 1280x720 target.
			ImageSize targetSize = new ImageSize(1280, 720);
			
			Bitmap bmp = imageLoader.loadImageSync(url_photo, targetSize, options);
			if (bmp == null)
			{
				// image could not be loaded
				views = null;
			} else {
				views = new RemoteViews( context.getPackageName(), R.layout.recycler_photo_item );
				views.setBitmap( R.id.tb, "setImageBitmap", bmp );
				
				// Builds a palette of up to 7 colours; each swatch's RGB is copied into the item
				// only if the palette found it, so missing swatches keep their earlier field
				// values.
				Palette palette = Palette.generate(bmp, 7);
		        Palette.Swatch swatch;
		        if((swatch = palette.getDarkVibrantSwatch()) != null)
		        		photoitem.pallete_DarkVibrant = swatch.getRgb();
		        if((swatch = palette.getLightVibrantSwatch()) != null)
	            		photoitem.pallete_LightVibrant = swatch.getRgb();
		        if((swatch = palette.getVibrantSwatch()) != null)
	            		photoitem.pallete_Vibrant = swatch.getRgb();
		        if((swatch = palette.getDarkMutedSwatch()) != null)
	            		photoitem.pallete_DarkMuted = swatch.getRgb();
		        if((swatch = palette.getLightMutedSwatch()) != null)
	            		photoitem.pallete_LightMuted = swatch.getRgb();
		        if((swatch = palette.getMutedSwatch()) != null)
	            		photoitem.pallete_Muted = swatch.getRgb();
		        
		        // White and the ratingbarbg colour are passed as fallbacks to the item's colour
		        // getters.
		        views.setTextColor(R.id.rating, photoitem.getForeGroundColor(Color.WHITE));
		        views.setInt(R.id.ratingbar, "setBackgroundColor", photoitem.getBackGroundColor(context.getResources().getColor(R.color.ratingbarbg)));
		        views.setInt(R.id.up, "setColorFilter", photoitem.getForeGroundColor(Color.WHITE));
		        
	            views.setViewVisibility( R.id.ratingbar, View.VISIBLE );
	            views.setTextViewText( R.id.rating, photoitem.getRatings() );
	            
	            
	            // A per-widget data URI keeps the intents of different widgets distinct; intents
	            // that differ only in extras count as equal, so with request code 0 and
	            // FLAG_CANCEL_CURRENT one widget would otherwise cancel another's PendingIntent.
	            Uri data = Uri.withAppendedPath( Uri.parse( "HotWidgets://widget/id/" ), String.valueOf( appWidgetId ) );
	            Intent showdetails = new Intent( context, PhotosWebViewActivity.class ).putExtra( "photo", photoitem );
	            showdetails.setAction( "com.taltefen.hdwallpapers.PhotosWebViewActivity.action.VIEW" );
	            showdetails.setData( data );
	            PendingIntent piShowDetails = PendingIntent.getActivity( context, 0, showdetails, PendingIntent.FLAG_CANCEL_CURRENT );
	            views.setOnClickPendingIntent( R.id.widgetRoot, piShowDetails );
	            
	            Intent like = new Intent( context, ImageRateService.class ).putExtra( "photo", photoitem );
	            like.setData( data );
	            PendingIntent piLike = PendingIntent.getService( context, 0, like, PendingIntent.FLAG_CANCEL_CURRENT );
	            views.setOnClickPendingIntent( R.id.ratingbar, piLike );
			}
		}
        return views;
	}
    
    /**
     * Casts context to UpdateService, so the first buildUpdate call must come with an
     * UpdateService as context or the cast throws. The options keep images out of the memory cache
     * and cache them on disk.
     */
    private static void initImageLoader(Context context) {
    	imageLoader = ((HdApplication)((UpdateService) context).getApplication()).getImageLoader();
    	options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
    }
    
    @Override
    public void onReceive(Context context, Intent intent){
    	super.onReceive(context, intent);
    }
}
