/*
 * Shows the details screen for a photo item that comes either from the launching intent or, after
 * recreation, from the saved bundle. The details fields and UI steps live in the base class. A
 * fresh launch records the start bounds of the tapped preview, converted to this window's
 * coordinates. A restore skips the preview animation and brings back full-screen mode. The
 * activity also registers itself to build an NFC Beam message that carries the photo id.
 */
package com.taltefen.hdwallpapers.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.DetailActivityConstraintBinding;
import com.taltefen.hdwallpapers.util.AppConf;

import java.nio.charset.Charset;

public class PhotoViewActivity extends BasePhotoDetailsActivity implements NfcAdapter.CreateNdefMessageCallback {
    private static final String TAG = PhotoViewActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle s) {
        super.onCreate(s);

        mBinding = (DetailActivityConstraintBinding) getBinding(R.layout.detail_activity_constraint);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
                    getString(R.string.title_activity_photo_details),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, R.color.wallp_primary_700));
            setTaskDescription(taskDescription);
        }

        Bundle extras = getIntent().getExtras();

        // Restore path: the item comes from the bundle, isDark defaults to true, and the preview
        // animation is turned off.
        if (s != null) {
            photoItem = s.getParcelable("item");
            isDark = s.getBoolean("isDark", true);

            prepareUi();

            checkIfSaved();
            colorUI();

            fillUI();
            disablePreviewAnimation();

            if (s.getBoolean("fullscreen", false)) {
                fullScreen();
            }
        } else {
            // Turns the preview's screen bounds into window coordinates by subtracting the status
            // bar height from top and bottom. For example, a top of 300 with a 72 px bar becomes
            // 228. Missing extras default to 0.
            mStartBounds = new Rect(
                    extras.getInt("left", 0),
                    extras.getInt("top", 0) - AppConf.getRealStatusBarHeight(getResources()),
                    extras.getInt("right", 0),
                    extras.getInt("bottom", 0) - AppConf.getRealStatusBarHeight(getResources()));

            photoItem = extras.getParcelable("item");

            prepareUi();
            checkIfSaved();
            colorUI();
            fillUI();
        }

        // A null adapter means the device has no NFC, so nothing is registered. Any failure while
        // registering is only logged.
        try {
            NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);

            if (nfc != null) {
                nfc.setNdefPushMessageCallback(this, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outstate) {
        super.onSaveInstanceState(outstate);
        if (photoItem != null) {
            outstate.putParcelable("item", photoItem);
        }

        outstate.putBoolean("fullscreen", fullscreen);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the layout for the new configuration and keeps the preview animation off.
        prepareUi();
        disablePreviewAnimation();
    }

    @SuppressLint("NewApi")
    @NonNull
    @Override
    public NdefMessage createNdefMessage(NfcEvent nfcEvent) {
        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("Details").setAction("Interest").setLabel("NFC Sent").build());
        // The first record carries the photo id; the application record names this package for the
        // receiving device.
        NdefMessage msg = new NdefMessage(new NdefRecord[] {
                createMimeTypeForNFC(),
                NdefRecord.createApplicationRecord(getPackageName())
        });

        return msg;
    }

    @SuppressLint("NewApi")
    private NdefRecord createMimeTypeForNFC() {
        // Jelly Bean and later use createMime. Ice Cream Sandwich builds the same MIME record by
        // hand, with an empty record ID and ASCII bytes. Anything older gets null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return NdefRecord.createMime("application/vnd.com.taltefen.hdwallpapers.beam", photoItem.id.getBytes());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new NdefRecord(
                    NdefRecord.TNF_MIME_MEDIA, "application/vnd.com.taltefen.hdwallpapers.beam".getBytes(Charset.forName("US-ASCII")),
                    new byte[0], photoItem.id.getBytes(Charset.forName("US-ASCII")));
        }

        return null;
    }

}
