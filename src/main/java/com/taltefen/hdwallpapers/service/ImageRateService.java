/*
 * Toggles the like state of a photo from an app widget without opening the app. It flips the
 * photo's rated flag, sends a like or dislike to the server along with the installation id, and on
 * a response rebuilds that widget's views. Failures are shown as a toast posted through a handler.
 */
package com.taltefen.hdwallpapers.service;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.widget.HotAppWidgetProvider;

import java.io.IOException;

import okhttp3.ResponseBody;

public class ImageRateService extends IntentService {

    /**
     * Created when the service is constructed on the main thread, so toasts posted to it run there
     * instead of on the worker thread.
     */
    @NonNull
    private final Handler handler = new Handler();


    @Nullable
    private PhotoItem photoItem;
    @Nullable
    private String uuid;
    private int widgetId;


    public ImageRateService() {
        super("ImageRateService");
    }

    @Override
    protected void onHandleIntent(@NonNull Intent intent) {
        Bundle extras = null;
        try {
            extras = intent.getExtras();
        } catch (NullPointerException ex) {
            stopSelf();
            ex.printStackTrace();
        }
        photoItem = extras.getParcelable("photo");
        // This defaults to -1 when the extra is missing.
        widgetId = extras.getInt("widgetId", -1);

        uuid = Installation.id(this);

        if (photoItem != null) {
            ratePhoto();
        }

    }

    private void ratePhoto() {
        try {
            // The flag is flipped before the request, so a photo that was liked sends DISLIKE and
            // one that was not sends LIKE; the flipped photo is what buildUpdate receives.
            photoItem.rated = !photoItem.rated;
            ResponseBody response = ServiceGenerator.getIntance().updateRatingSync(this.photoItem.id, uuid, photoItem.rated ? AppConf.LIKE :
                    AppConf.DISLIKE).execute().body();
            // A null body is treated as a failed rating.
            if (response == null) {
                showToast(getResources().getString(R.string.toast_rate_bad), this);
            } else {
                //this is for rate the wallpaper without opening the app
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                if (photoItem != null) {
                    RemoteViews remoteViews = HotAppWidgetProvider.buildUpdate(this, widgetId, photoItem);
                    // The widget is updated only when buildUpdate returns views.
                    if(remoteViews != null)
                        appWidgetManager.updateAppWidget(widgetId, remoteViews);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.toast_rate_bad), this);
        }
    }


    private void showToast(String text, Context context) {
        handler.post(new DisplayToast(text, context));
    }

    /**
     * Carries the text and the context over to the main thread, where the Toast must be shown.
     */
    private class DisplayToast implements Runnable {
        final String mText;
        final Context mContext;

        public DisplayToast(String text, Context context) {
            mText = text;
            mContext = context;
        }

        public void run() {
            Toast.makeText(mContext, mText, Toast.LENGTH_LONG).show();
        }
    }

}
