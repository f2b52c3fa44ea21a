/*
 * Shows a randomly chosen photo from the configured dream category full-screen, keeps the screen
 * on, and replaces the photo on a timer. LoadItem asks the service for a random item. A usable
 * item goes to LoadUI, which builds the detail layout the first time and refreshes it afterwards,
 * then sets an alarm for the dream update interval. A failed, empty or null answer sets the same
 * alarm 12 seconds out instead. The alarm's broadcast calls LoadItem again, so fetching and
 * scheduling loop until onDestroy cancels the alarm and unregisters the receiver.
 */
package com.taltefen.hdwallpapers.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.DetailActivityConstraintBinding;
import com.taltefen.hdwallpapers.databinding.PhotoprogressBinding;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.ItemsByCategoryResponse;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.view.EmptyView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DreamActivity extends BasePhotoDetailsActivity {

    private static final String TAG = DreamActivity.class.getSimpleName();

    private PhotoprogressBinding mEmptyBinding;
    private EmptyView emptyView;
    private BroadcastReceiver mReceiver;
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The wake lock is taken before super.onCreate. ACQUIRE_CAUSES_WAKEUP turns the screen on
        // at once, and FLAG_KEEP_SCREEN_ON keeps it lit while the window is shown.
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                TAG);
        wakeLock.acquire();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Starts with the progress layout. The detail binding is only created in LoadUI once a
        // photo arrives.
        mEmptyBinding = (PhotoprogressBinding) getBinding(R.layout.photoprogress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(getString(R.string.title_activity_photo_details), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), ContextCompat.getColor(this, R.color.wallp_primary_700));
            setTaskDescription(taskDescription);
        }

        emptyView = new EmptyView(this, mEmptyBinding.emptyViewLayout.emptyViewRoot, mEmptyBinding.emptyViewLayout.emptyViewImage, mEmptyBinding.emptyViewLayout.emptyViewText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(getString(R.string.title_activity_dream), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), ContextCompat.getColor(this, R.color.wallp_primary_600));
            setTaskDescription(taskDescription);
        }
        // A saved item is shown again without a new request. If there is no saved state, or no
        // item in it, a fresh random one is fetched.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable("item") != null) {
                photoItem = savedInstanceState.getParcelable("item");
                LoadUI();
            } else {
                LoadItem();
            }
        } else {
            LoadItem();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Only rebuilds the layout once a photo is shown. Before that the progress view has
        // nothing to adapt.
        if (photoItem != null) {
            prepareUi();
            disablePreviewAnimation();
        }
    }

    private void LoadItem() {
        emptyView.setVisible(true, true);
        ServiceGenerator.getIntance().getRandomItemByCategory(AppConf.getDreamCategory(this), uuid).enqueue(new Callback<ItemsByCategoryResponse>() {
            @Override
            public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {
                if (response.isSuccessful()) {
                    // Only the first element of a non-empty list is used, and it may still be
                    // null.
                    if (response.body().data != null && !response.body().data.isEmpty()) {
                        photoItem = response.body().data.get(0);
                        if (photoItem == null) {
                            // The empty view only replaces the screen while no photo has been
                            // shown yet. Later failures leave the current photo in place and just
                            // retry.
                            if (mBinding == null) {
                                emptyView.setVisible(true, false);
                            }
                            // Retries in 12 seconds, not after the full update interval.
                            registerAlarmBroadcast(false);
                        } else {
                            photoItem.setCategories(AppConf.parseCats(photoItem, getResources()));
                            LoadUI();
                        }
                    } else {
                        if (mBinding == null) {
                            emptyView.setVisible(true, false);
                        }
                        registerAlarmBroadcast(false);
                    }
                } else {
                    if (mBinding == null) {
                        emptyView.setVisible(true, false);
                    }
                    registerAlarmBroadcast(false);
                }

            }

            @Override
            public void onFailure(Call<ItemsByCategoryResponse> call, Throwable t) {
                if (mBinding == null) {
                    emptyView.setVisible(true, false);
                }
                registerAlarmBroadcast(false);
            }
        });
    }

    private void LoadUI() {
        // First successful load: the progress layout is hidden and unbound, and the detail layout
        // takes its place.
        if (mBinding == null) {
            mEmptyBinding.getRoot().setVisibility(View.GONE);
            mEmptyBinding.unbind();
            mBinding = (DetailActivityConstraintBinding) getBinding(R.layout.detail_activity_constraint);
            prepareUi();
            mBinding.elasticContainer.setEnabled(false);
            checkIfSaved();
            colorUI();
            fillUI();
            disablePreviewAnimation();
        } else {
            colorUI();
            fillUI();
            fullScreen();
        }
        // Every successful load, first or later, schedules the next refresh after the full
        // configured interval.
        registerAlarmBroadcast(true);
    }

    @Override
    public void OnLoadCompleted(boolean wasSuccessful, @NonNull Bitmap resource) {
        super.OnLoadCompleted(wasSuccessful, resource);
        // Goes full-screen again after each bitmap finishes loading, on top of the base class
        // handling.
        fullScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Takes the screen lock again when the activity returns to the foreground after onStop
        // released it.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        unregisterAlarmBroadcast();
    }

    private void unregisterAlarmBroadcast() {
        // Both are set together the first time registerAlarmBroadcast runs. If no alarm was ever
        // set, there is nothing to cancel or unregister.
        if (mReceiver != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            try {
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerAlarmBroadcast(boolean foundItem) {
        // The receiver and PendingIntent are created once. Later calls only reschedule the alarm.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LoadItem();
                }
            };
            registerReceiver(mReceiver, new IntentFilter("sample"));
            // The same action and request code 0 give the same PendingIntent on every call.
            pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("sample"), 0);
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }
        // AlarmManager.set with the same PendingIntent replaces any earlier alarm, so at most one
        // refresh is pending. Success waits getDreamUpdateInterval ms; failure waits 12 * 1000 =
        // 12000 ms.
        if (foundItem) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AppConf.getDreamUpdateInterval(this), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (12 * 1000), pendingIntent);
        }
    }
}
