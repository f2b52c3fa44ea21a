/*
 * Shows one wallpaper's details, loading it from saved state, a widget extra, or by id from a view
 * link or NFC message. When only an id is known, getPhoto shows a progress view, fetches the item
 * through ServiceGenerator, and on success hands it to AfterGetPhotoInfo. AfterGetPhotoInfo swaps
 * the progress binding for the detail layout and runs the inherited UI steps. photoItem, mId and
 * fullscreen are shared between onCreate and onSaveInstanceState so a recreated activity can skip
 * the network call. App indexing starts once the photo is known, is connected in onStart and is
 * ended in onStop.
 */
package com.taltefen.hdwallpapers.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.DetailActivityConstraintBinding;
import com.taltefen.hdwallpapers.databinding.PhotoprogressBinding;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.ItemByIdResponse;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.view.EmptyView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotosWebViewActivity extends BasePhotoDetailsActivity {
    public static final String ACTION_VIEW_WIDGET_IMAGE = "com.taltefen.hdwallpapers.activity.PhotosWebViewActivity.action.VIEW";
    /**
     * Photo id taken from a link, an NFC payload or saved state; saved so a restore can refetch
     * when no item was loaded yet.
     */
    private String mId;
    private EmptyView emptyView;
    /**
     * Progress and empty-state layout shown while the photo loads; it is hidden and unbound once
     * the detail layout takes over.
     */
    private PhotoprogressBinding mEmptyBinding;
    /**
     * Only built on a fresh launch, so after a restore it stays null and no indexing calls are
     * made.
     */
    private GoogleApiClient mClient;
    private String mDescription;
    private String mTitle;
    private Uri mUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound before any branch below, because both getPhoto and AfterGetPhotoInfo use this
        // binding.
        mEmptyBinding = (PhotoprogressBinding) getBinding(R.layout.photoprogress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(getString(R.string.title_activity_photo_details),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, R.color.wallp_primary_700));
            setTaskDescription(taskDesc);
        }
        emptyView = new EmptyView(this, mEmptyBinding.emptyViewLayout.emptyViewRoot, mEmptyBinding.emptyViewLayout.emptyViewImage, mEmptyBinding.emptyViewLayout.emptyViewText);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(getString(R.string.title_activity_main),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, R.color.wallp_primary_600));
            setTaskDescription(taskDesc);
        }

        // A restored activity prefers the full saved item, which avoids a network call; it falls
        // back to the saved id only when no item was stored.
        if (savedInstanceState != null) {
            isDark = savedInstanceState.getBoolean("isDark", true);
            if (savedInstanceState.getParcelable("item") != null) {
                photoItem = savedInstanceState.getParcelable("item");
                AfterGetPhotoInfo();
                // Fullscreen is reapplied only after the UI has been built from the item.
                if (savedInstanceState.getBoolean("fullscreen", false)) fullScreen();
            } else {
                mId = savedInstanceState.getString("id");
                if (mId != null) getPhoto(mId);
            }
        } else {

            Intent intent = getIntent();
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Details")
                        .setAction("Interest")
                        .setLabel("View wallp")
                        .build());
                // Extract the photo id from the opened link
                mId = intent.getData().toString();
                // The id is the text after the last marker; for example, a link ending in
                // "/img/123" yields "123".
                if (mId.contains("wallpapers.example")) {
                    int pos = mId.lastIndexOf("?id=");
                    mId = mId.substring(pos + "?id=".length());
                } else {
                    int pos = mId.lastIndexOf("/img/");
                    mId = mId.substring(pos + "/img/".length());
                }
                getPhoto(mId);
            } else if (action.equalsIgnoreCase(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Details")
                        .setAction("Interest")
                        .setLabel("NFC Received")
                        .build());
                Parcelable[] rawMessages =
                        intent.getParcelableArrayExtra(
                                NfcAdapter.EXTRA_NDEF_MESSAGES);
                // Only the first record of the first NDEF message is read, and its raw payload
                // bytes become the id.
                NdefMessage message = (NdefMessage) rawMessages[0]; // only one expected
                mId = new String(message.getRecords()[0].getPayload());
                getPhoto(mId);
            } else if (action.equalsIgnoreCase(ACTION_VIEW_WIDGET_IMAGE)) {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Details")
                        .setAction("Interest")
                        .setLabel("From Widget")
                        .build());
                // A widget passes the whole item, so no fetch is needed and the UI is built at
                // once.
                photoItem = intent.getExtras().getParcelable("photo");
                AfterGetPhotoInfo();
            }


            try {
                mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
            } catch (Exception ex) {
                Log.d("PhotosWebViewActivity", "GoogleApiClient cannot be started");
            }
            createAppIndexing();
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Without a loaded item the detail layout was never bound, so there is nothing to lay out
        // again.
        if (photoItem != null) {
            prepareUi();
            disablePreviewAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, the inherited back handling runs. Otherwise, safeBackPress is asked
        // first, and the activity goes to its parent only when that returns false.
        if (fullscreen || !safeBackPress()) {
            if (fullscreen) super.onBackPressed();
            else goToParent();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean value;
        switch (item.getItemId()) {
            case android.R.id.home:
                value = true;
                // Up uses the same parent navigation as back, rather than plain finish.
                goToParent();
                break;

            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // When no item is stored, the id still lets the next instance retry the fetch.
        if (photoItem != null) outState.putParcelable("item", photoItem);
        if (mId != null) outState.putString("id", mId);
        outState.putBoolean("fullscreen", fullscreen);
    }


    /**
     * Must run only after photoItem is set. The steps that follow read it to lay out, color and
     * fill the view, and then register it for indexing.
     */
    private void AfterGetPhotoInfo() {
        mEmptyBinding.getRoot().setVisibility(View.GONE);
        // The progress binding is unbound before the detail layout is bound, so the two layouts
        // are not both active.
        mEmptyBinding.unbind();
        mBinding = (DetailActivityConstraintBinding) getBinding(R.layout.detail_activity_constraint);

        prepareUi();
        // The elastic container is turned off for this screen.
        mBinding.elasticContainer.setEnabled(false);
        checkIfSaved();
        colorUI();
        fillUI();
        disablePreviewAnimation();
        createAppIndexing();
    }

    private void getPhoto(String id) {
        // The two arguments switch the empty view between a loading state (true, true) and a
        // failed state (true, false).
        emptyView.setVisible(true, true);
        ServiceGenerator.getIntance().getItemByID(id).enqueue(new Callback<ItemByIdResponse>() {
            @Override
            public void onResponse(Call<ItemByIdResponse> call, Response<ItemByIdResponse> response) {
                if (response.isSuccessful()) {
                    // A reply counts as found only when it has data and an error_code of zero or
                    // less; a positive code shows the failed state.
                    if (response.body().data != null && response.body().error_code <= 0) {
                        photoItem = response.body().data;
                        // Categories are rebuilt from the item with app resources before the UI
                        // reads them.
                        photoItem.setCategories(AppConf.parseCats(photoItem, getResources()));
                        AfterGetPhotoInfo();
                    } else emptyView.setVisible(true, false);
                } else emptyView.setVisible(true, false);
            }

            @Override
            public void onFailure(Call<ItemByIdResponse> call, Throwable t) {
                emptyView.setVisible(true, false);
            }
        });
    }

    private void goToParent() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        // When the parent is not already in the task, for example when opened from a link, a new
        // back stack is built. Otherwise the app navigates up to the existing parent.
        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            NavUtils.navigateUpTo(this, upIntent);
        }
        // The activity is finished on both paths, so it does not stay under its parent.
        finish();
    }

    private void createAppIndexing() {
        // Runs only when both the item and the client exist; the URL, title and description it
        // sets are what onStop checks before ending indexing.
        if (photoItem != null && mClient != null) {
            mUrl = Uri.parse(getResources().getString(R.string.domain_image_sharenew) + photoItem.id);
            // The title joins the prefix string, the id, a space and the categories text.
            mTitle = getResources().getString(R.string.app_indexing_title_prefix) + photoItem.id + " " + photoItem.categories;
            mDescription = photoItem.categories;
            AppIndex.AppIndexApi.start(mClient, getAction());
        }
    }

    /**
     * Builds the Action from the current mTitle, mDescription and mUrl, so it reflects whatever
     * createAppIndexing last stored.
     */
    public Action getAction() {
        Thing object = new Thing.Builder()
                .setName(mTitle)
                .setDescription(mDescription)
                .setUrl(mUrl)
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mClient != null) mClient.connect();
    }

    @Override
    public void onStop() {
        // Indexing is ended only when createAppIndexing filled every field it sets; the client
        // connected in onStart is always disconnected.
        if (mClient != null && photoItem != null && mTitle != null && mDescription != null && mUrl != null) {
            AppIndex.AppIndexApi.end(mClient, getAction());
        }
        if (mClient != null) mClient.disconnect();
        super.onStop();
    }

}
