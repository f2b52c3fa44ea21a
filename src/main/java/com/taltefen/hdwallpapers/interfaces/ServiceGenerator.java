package com.taltefen.hdwallpapers.interfaces;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    public static final String API_BASE_URL = "http://api.wallpapers.example/";
    private static Retrofit sRetrofit;
    private static WallpApi sWallpApi;

    private ServiceGenerator() {
    }

    public static synchronized Retrofit getRetrofit() {
        if (sRetrofit == null) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    public static synchronized WallpApi getIntance() {
        if (sWallpApi == null) {
            sWallpApi = getRetrofit().create(WallpApi.class);
        }
        return sWallpApi;
    }
}
