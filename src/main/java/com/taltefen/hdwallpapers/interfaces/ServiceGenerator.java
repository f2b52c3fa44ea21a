/*
 * Lazily builds one shared Retrofit, which converts JSON with Gson and runs callbacks on the main
 * thread, and one WallpApi proxy created from it. Both getters are synchronized on the class, so
 * concurrent first calls still produce a single instance of each.
 */
package com.taltefen.hdwallpapers.interfaces;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The API client: one Retrofit for the wallpaper API, whose callbacks run on the main thread. */
public class ServiceGenerator {
    private static final String API_BASE_URL = "http://api.wallpapers.example/";
    private static Retrofit sRetrofit;
    private static WallpApi sWallpApi;

    private ServiceGenerator() {
    }

    public static synchronized Retrofit getRetrofit() {
        if (sRetrofit == null) {
            // Posting callbacks through a main-looper Handler lets callers update views directly
            // from enqueue callbacks.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return sRetrofit;
    }

    /**
     * Builds the proxy from getRetrofit, so it shares that base URL, converter and callback
     * executor.
     */
    public static synchronized WallpApi getIntance() {
        if (sWallpApi == null) {
            sWallpApi = getRetrofit().create(WallpApi.class);
        }
        return sWallpApi;
    }
}
