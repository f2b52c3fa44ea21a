/*
 * Tests for the activity that opens a single photo from outside the app: share links, a
 * picture-host link, an NFC beam record and the widget action. open resolves each intent through
 * the package manager, as the system would, and asserts the target is PhotosWebViewActivity. It
 * then builds that activity and waits until a photo is loaded or the loading-error text shows.
 * shownId waits for the details view to exist and returns the loaded photo's id. Each test gets a
 * fresh ApiServer whose request log shows what the activity fetched.
 */
package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PhotosWebViewActivityTest {
    private ApiServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts what the package manager resolves the intent to through the manifest, as Android does. */
    private PhotosWebViewActivity open(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only filters carrying the DEFAULT category, as startActivity
        // requires.
        ActivityInfo target = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(PhotosWebViewActivity.class.getName(), target.name);
        PhotosWebViewActivity activity = Robolectric.buildActivity(PhotosWebViewActivity.class,
                intent.setClassName(target.packageName, target.name)).setup().get();
        // Either outcome ends the wait, so an unknown id returns an activity with the error view
        // instead of blocking.
        waitFor(() -> activity.photoItem != null
                || ((TextView) activity.findViewById(R.id.emptyViewText)).getText().toString()
                        .equals(activity.getString(R.string.loading_error)));
        return activity;
    }

    private static String shownId(PhotosWebViewActivity activity) {
        waitFor(() -> activity.findViewById(R.id.details_resolution) != null);
        return activity.photoItem.id;
    }

    private static Intent view(String link) {
        // BROWSABLE is added as a browser adds it, so only filters that accept links from a
        // browser can match.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    @Test
    public void theAppsShareLinkAndThePictureHostsLinkShowTheirPhoto() {
        assertEquals("1005", shownId(open(view(app.getString(R.string.domain_image_sharenew) + "1005"))));
        assertEquals("1007", shownId(open(view("http://picture-store.example/img/1007"))));
        // The fetched path shows the id was taken from the link's path and looked up through the
        // API.
        assertEquals(server.requests.contains("/api/v3/getItemByID/1007"), true);
    }

    @Test
    public void theRecordThatTheDetailsBeamAndTheWidgetsActionShowTheirPhoto() throws Exception {
        PhotoItem item = ServiceGenerator.getIntance().getItemByID("1003").execute().body().data;
        // The beam message comes from the details screen itself, so the test covers both ends of
        // the record format.
        NdefMessage message = Robolectric.buildActivity(PhotoViewActivity.class, new Intent().putExtra("item", item))
                .setup().get().createNdefMessage(null);
        // The NFC service dispatches a beam by the MIME type of its first record.
        assertEquals("1003", shownId(open(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .setType(message.getRecords()[0].toMimeType())
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}))));

        item = ServiceGenerator.getIntance().getItemByID("1004").execute().body().data;
        // The widget path passes the photo under "photo" with the widget action, unlike the
        // details screen, which reads "item".
        assertEquals("1004", shownId(open(new Intent(app, PhotosWebViewActivity.class)
                .setAction(PhotosWebViewActivity.ACTION_VIEW_WIDGET_IMAGE).putExtra("photo", item))));
    }

    @Test
    public void anUnknownIdShowsTheErrorView() {
        // The server has no photo 42, so no item is set and the error layout is shown.
        PhotosWebViewActivity activity = open(view(app.getString(R.string.domain_image_sharenew) + "42"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyViewLayout).getVisibility());
        assertEquals(null, activity.photoItem);
    }
}
