/*
 * Shown after PhotoSetAsTargetActivity has set the wallpaper: a preview of the image (the "uri"
 * extra) and a button that shares it, as the wallpaper's link when the "id" extra names a
 * catalogue photo, else as the image itself.
 */
package com.taltefen.hdwallpapers.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.ActivitySetwallpResultBinding;
import com.taltefen.hdwallpapers.util.AppConf;

/**
 * Implements the click listener itself. The share button is the only view registered with it, so
 * onClick needs no view id check.
 */
public class SetWallpResultActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivitySetwallpResultBinding mBinding;
    private Uri mUri;
    @Nullable
    private String mId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_setwallp_result);
        mUri = getIntent().getParcelableExtra("uri");
        mId = getIntent().getStringExtra("id");

        setSupportActionBar(mBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.toast_wallp_ok);
        }
        mBinding.contentLayout.setFakeStatusBar(mBinding.fakeStatusBar);
        // The preview loads the image directly from the passed Uri.
        mBinding.preview.setImageURI(mUri);
        mBinding.shareWallpResult.setOnClickListener(this);

        if (AppConf.getPremium(this)) {
            mBinding.adView.setVisibility(View.GONE);
        } else {
            mBinding.adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // With an id, the share is plain text made of the share domain string, the id, a space and
        // then the ad line.
        if (mId != null) {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.domain_image_sharenew) + mId
                    + " " + getString(R.string.shareads));
        } else {
            // Without an id, the image itself is attached. The read grant lets the receiving app
            // open the Uri.
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // A chooser is shown every time, instead of going straight to a default share target.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.chooser_share_via)));
    }

    /**
     * The Up arrow finishes the screen through the shared-element-aware path; any other item goes
     * to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
