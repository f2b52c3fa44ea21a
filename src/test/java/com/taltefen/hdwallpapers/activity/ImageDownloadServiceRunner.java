package com.taltefen.hdwallpapers.activity;

import android.app.IntentService;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Runs an IntentService for a started intent the way the system does, on this thread. */
final class ImageDownloadServiceRunner {
    private ImageDownloadServiceRunner() {
    }

    @SuppressWarnings("unchecked")
    static void run(Intent intent) throws ClassNotFoundException {
        Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        IntentService service = Robolectric.buildService(type, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        service.onDestroy();
    }
}
