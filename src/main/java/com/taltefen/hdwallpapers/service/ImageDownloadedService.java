/*
 * Reports to the server that a photo was downloaded, taking its id from the "photoId" extra and
 * doing nothing when that extra is absent. The request runs synchronously on the service's worker
 * thread, and IO failures are only logged.
 */
package com.taltefen.hdwallpapers.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;

import java.io.IOException;

public class ImageDownloadedService extends IntentService {

    public ImageDownloadedService() {
        super("ImageDownloadedService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String photoId = extras.getString("photoId", null);
        if (photoId != null)
            sendDownloaded(photoId);

    }
    private void sendDownloaded(String id) {
        try {
            ServiceGenerator.getIntance().downloaded(id).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
