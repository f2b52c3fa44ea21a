package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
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

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PhotosWebViewActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    private static PhotosWebViewActivity open(Intent intent) {
        PhotosWebViewActivity activity = Robolectric.buildActivity(PhotosWebViewActivity.class,
                intent.setClassName("com.taltefen.hdwallpapers", PhotosWebViewActivity.class.getName())).setup().get();
        waitFor(() -> activity.photoItem != null
                || ((TextView) activity.findViewById(R.id.emptyViewText)).getText().toString()
                        .equals(activity.getString(R.string.loading_error)));
        return activity;
    }

    private static String shownId(PhotosWebViewActivity activity) {
        waitFor(() -> activity.findViewById(R.id.details_resolution) != null);
        return activity.photoItem.id;
    }

    @Test
    public void sharedLinksOfBothFormsShowTheirPhoto() {
        assertEquals("1005", shownId(open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://wallpapers.example/wallpaper?id=1005")))));
        PhotosWebViewActivity img = open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://picture-store.example/img/1007")));
        assertEquals("1007", shownId(img));
        assertEquals(server.requests.contains("/api/v3/getItemByID/1007"), true);
    }

    @Test
    public void anNfcRecordAndTheWidgetsActionShowTheirPhoto() throws Exception {
        NdefMessage message = new NdefMessage(new NdefRecord[]{
                NdefRecord.createMime("application/vnd.com.taltefen.hdwallpapers.beam", "1003".getBytes())});
        assertEquals("1003", shownId(open(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}))));

        PhotoItem item = ServiceGenerator.getIntance().getItemByID("1004").execute().body().data;
        assertEquals("1004", shownId(open(new Intent(PhotosWebViewActivity.ACTION_VIEW_WIDGET_IMAGE).putExtra("photo", item))));
    }

    @Test
    public void anUnknownIdShowsTheErrorView() {
        PhotosWebViewActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://wallpapers.example/wallpaper?id=42")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyViewLayout).getVisibility());
        assertEquals(null, activity.photoItem);
    }
}
