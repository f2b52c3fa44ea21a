/*
 * Fetches JSON over HTTP with one OkHttp client that has a 5 MiB disk cache and fixed timeouts.
 * get queues the request and returns the parsed result on the main thread through HttpCallback.
 * getSync blocks the caller and returns the result directly. Both paths build requests from the
 * same Request.Builder and parse bodies with getJson, which gives null for text that is not a JSON
 * object.
 */
package com.taltefen.hdwallpapers.util;

import android.content.Context;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    private OkHttpClient client;
    private Request.Builder builder;
    private Context mContext;


    /**
     * onFailure gets either a non-2xx Response with a null exception, or a null Response with the
     * network IOException. onSuccess can receive null when the body is not valid JSON.
     */
    public interface HttpCallback {
        public void onSuccess(JSONObject response);
        public void onFailure(Response response, IOException throwable);
    }

    public HttpUtil(Context context) {
        mContext = context;
        long cacheSize = 5 * 1024 * 1024; // 5 MiB
        Cache cache = null;
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // If creating the cache throws, cache stays null and the client runs without disk caching.
        try {
            cache = new Cache(new File(cacheDir, "data"), cacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }

        client = new OkHttpClient();
        if (cache != null) {
            client.setCache(cache);
        }

        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        builder = new Request.Builder();
    }

    public void get(String url, final HttpCallback cb) {
        call(url, cb);
    }


    /**
     * Runs the request on the calling thread, so it must not be called from the main thread. It
     * returns null when the call throws, when the status is not 2xx, or when the body does not
     * parse.
     */
    public JSONObject getSync(String url) {
        JSONObject object = null;
        Request request = builder.url(url).build();

        Response response;
        String answer;
        try {
            response = client.newCall(request).execute();
            answer = response.body().string();
        } catch (IOException e) {
            return object;
        }

        if (response != null && response.isSuccessful()) {
            object = getJson(answer);
        }

        return object;
    }

    private void call(String url, final HttpCallback cb) {
        Request request = builder.url(url).build();

        client.newCall(request).enqueue(new Callback() {
            // This Handler is bound to the Context's main looper, so each callback posted below
            // runs on the UI thread.
            Handler mainHandler = new Handler(mContext.getMainLooper());

            @Override
            public void onFailure(final Request request, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(null,e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(response,null);
                        }
                    });
                } else {
                    // The body is read and parsed on OkHttp's worker thread before posting, so the
                    // main thread never does the read.
                    final String answer = response.body().string();
                    final JSONObject jsonResponse = getJson(answer);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(jsonResponse);
                        }
                    });
                }
            }
        });
    }

    private JSONObject getJson(String answer) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(answer);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
