/*
 * Settings screen that binds the preferences layout, routes every row tap through one onClick
 * switch, and turns each choice into a saved setting, a system settings screen, a dialog or an
 * external app, sending an analytics event for most taps. Night mode is stored as a 0 or 1
 * selection that indexes both dialog string arrays. The notification toggle flips the shared
 * subscribed flag at once, then either keeps it after a server confirmation or flips it back.
 * Tapping the version row six times, each within a second of the last, reveals a hidden game row.
 */
package com.taltefen.hdwallpapers.activity;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.ActivityPreferencesBinding;
import com.taltefen.hdwallpapers.fragment.AboutDialog;
import com.taltefen.hdwallpapers.fragment.WidgetsAndMore;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.RegisterDeviceResponse;
import com.taltefen.hdwallpapers.service.HotWallpaperService;
import com.taltefen.hdwallpapers.util.AppConf;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every settings row and as the checked-change listener for the
 * notification switch, so both kinds of input come back into this class.
 */
public class PreferencesActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Binding for the preferences layout; every view below is reached through it, so it must be
     * set before any listener can fire.
     */
    ActivityPreferencesBinding mBinding;

    private final String TAG = PreferencesActivity.class.getSimpleName();

    /**
     * Timer that ends a run of version-row taps; null when no run is in progress.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Current notification subscription state, loaded from AppConf in onCreate; flipped before
     * each server request and flipped back if the request fails or cannot be sent.
     */
    boolean subscribed = true;

    /**
     * Number of version-row taps needed to show the hidden row; a hint toast appears one tap
     * earlier.
     */
    private final int SECRET_LAUNCH_COUNT = 6;

    /**
     * Version-row taps in the current run; reset by the timer or on reaching SECRET_LAUNCH_COUNT.
     */
    int mCounter = 0;
    /**
     * Night-mode dialog selection: 0 means automatic mode, 1 means any other stored mode.
     */
    int selection = 0;

    /**
     * Builds the screen from stored settings, wires up the listeners and hides rows for features
     * the device lacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_preferences);

        // TaskDescription exists only from Lollipop on, so the recents title, icon and color are
        // set only on those releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescription =
                    new ActivityManager.TaskDescription(
                            getString(R.string.title_activity_preference),
                            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                            ContextCompat.getColor(this, R.color.wallp_primary_700));
            setTaskDescription(taskDescription);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // The stored subscription is read before the listener is attached, so setChecked here does
        // not start a server request.
        subscribed = AppConf.getSubscription(this);
        mBinding.settingsNotificationsState.setChecked(subscribed);
        mBinding.settingsGeneralNight.setOnClickListener(this);
        mBinding.settingsGeneralCache.setOnClickListener(this);
        mBinding.settingsGeneralNotifications.setOnClickListener(this);
        mBinding.settingsNotificationsState.setOnCheckedChangeListener(this);
        // The wear row is shown only when AppConf reports a wear update flag.
        if (AppConf.getWearUpdate(this)) {
            mBinding.settingsWear.setVisibility(View.VISIBLE);
        } else {
            mBinding.settingsWear.setVisibility(View.GONE);
        }
        mBinding.settingsVersion.setOnClickListener(this);
        mBinding.settingsWear.setOnClickListener(this);
        mBinding.settingsLive.setOnClickListener(this);
        mBinding.settingsWidget.setOnClickListener(this);
        mBinding.settingsDaydream.setOnClickListener(this);
        mBinding.settingsAboutFeedback.setOnClickListener(this);
        mBinding.settingsAboutVideo.setOnClickListener(this);
        mBinding.settingsAboutFriends.setOnClickListener(this);
        mBinding.settingsAboutOtherApps.setOnClickListener(this);
        mBinding.settingsReset.setOnClickListener(this);
        mBinding.settingsAboutAbout.setOnClickListener(this);
        mBinding.preferenceGame.setOnClickListener(this);
        mBinding.settingsAboutVersion.setText("4.2");
        // Maps the stored mode to the same 0/1 index the night dialog uses, so the subtitle
        // matches what the dialog will preselect.
        applyNightText(AppConf.getNightMode(this) == AppCompatDelegate.MODE_NIGHT_AUTO ? 0 : 1);
        PackageManager mgr = getPackageManager();
        // Hides the live wallpaper row on devices that report no live wallpaper support.
        boolean hasLiveWallp = mgr.hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
        if (hasLiveWallp == false) mBinding.settingsLive.setVisibility(View.GONE);
        // The widget feature check runs only from API 18 on; on older releases the widget row
        // always stays visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            boolean hasWidgets = mgr.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS);
            if (hasWidgets == false) mBinding.settingsWidget.setVisibility(View.GONE);
        }
    }


    /**
     * Handles the action bar up arrow by finishing with the shared element transition where the
     * platform supports one; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityCompat.finishAfterTransition(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches a row tap by view id; most branches first send a SettingsScreen Click event with
     * a label for the row.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.settingsGeneralNight: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Night Mode")
                        .build());
                nightMode();
                break;
            }
            case R.id.settingsGeneralCache: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Clear Cache")
                        .build());
                clearCache();
                break;
            }
            case R.id.settingsGeneralNotifications: {
                // No analytics call here because subscribtionChange sends its own Notifications
                // event with the new state.
                subscribtionChange();
                break;
            }
            case R.id.settingsWear: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Wear preferences")
                        .build());
                Intent intent = new Intent(this, WearPreferencesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                break;
            }
            case R.id.settingsLive: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Set LiveWallpaper")
                        .build());
                // If the current live wallpaper comes from this package, its settings screen opens
                // instead of the chooser.
                WallpaperManager wpm = WallpaperManager.getInstance(this);
                WallpaperInfo info = wpm.getWallpaperInfo();
                if (info != null && info.getPackageName().equals(getPackageName())) {
                    Intent intent = new Intent(this, WallpaperPreferencesActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                } else {
                    PackageManager pm = getPackageManager();
                    // The preselecting live wallpaper chooser is used only from Jelly Bean on;
                    // older releases get a toast instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        boolean hasLiveWallp = pm.hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
                        if (hasLiveWallp) {
                            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            // Names this app's wallpaper service so the chooser opens on it
                            // directly.
                            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                    new ComponentName(this, HotWallpaperService.class));
                            // Launches only if some activity can handle the intent, so a missing
                            // chooser does nothing instead of throwing.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.nolivewallp), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.widgetmore9), Toast.LENGTH_LONG).show();

                    }
                }
                break;
            }
            case R.id.settingsWidget: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Set Widgets")
                        .build());
                DialogFragment newFragmentm = WidgetsAndMore.newInstance();
                newFragmentm.show(getSupportFragmentManager(), "dialog3");
                break;
            }
            case R.id.settingsDaydream: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Set Daydream")
                        .build());
                Intent dreamIntent;
                // The dream settings action is used from API 18 on; older releases fall back to
                // the general display settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    dreamIntent = new Intent(android.provider.Settings.ACTION_DREAM_SETTINGS);
                } else {
                    dreamIntent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
                }
                if (dreamIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(dreamIntent);
                }
                break;
            }
            // Each tap adds one to the counter and restarts a one-second timer; if the timer
            // finishes, the run resets to zero.
            case R.id.settingsVersion: {
                mCounter++;
                // Cancelling the old timer keeps its onFinish from clearing a run that is still
                // going.
                if (mCountDownTimer != null) mCountDownTimer.cancel();

                // The tap count resets unless the next tap comes within a second
                mCountDownTimer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mCounter = 0;
                        mCountDownTimer = null;
                    }
                }.start();
                // Example: taps one to five within a second of each other leave mCounter at 5,
                // which shows the hint; the sixth tap reaches 6 and reveals the row.
                if (mCounter == SECRET_LAUNCH_COUNT - 1)
                    Toast.makeText(this, getResources().getString(R.string.secret_game), Toast.LENGTH_SHORT).show();
                if (mCounter == SECRET_LAUNCH_COUNT) {
                    // The counter resets before the reveal, so a further six taps are needed to
                    // trigger it again.
                    mCounter = 0;
                    startSecret();
                }
                break;
            }
            case R.id.settingsAboutFeedback: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Write Feedback")
                        .build());
                // A mailto SENDTO intent limits handlers to mail apps; the subject is the main
                // activity title string.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@wallpapers.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.title_activity_main));
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                    overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                }
                break;
            }
            case R.id.settingsAboutVideo: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Youtube video")
                        .build());
                // Tries the app scheme first; if no app handles it, ActivityNotFoundException
                // switches to the web page for the same video.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:Bz399fRamLU"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                } catch (ActivityNotFoundException ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube" +
                            ".com/watch?v=Bz399fRamLU"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                }
                break;
            }
            case R.id.settingsAboutFriends: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Share with Friends")
                        .build());
                // Plain text share of a fixed string, wrapped in a chooser so the user picks the
                // target app each time.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.frineds));
                // The chooser is shown only if at least one app accepts text/plain sends.
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.chooser_share_simple)));
                    overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                }
                break;
            }
            case R.id.settingsAboutOtherApps: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Other apps")
                        .build());
                // Opens the developer's store listing, and only if something can handle the link.
                Intent otherAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                if (otherAppsIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(otherAppsIntent);
                    overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                }
                break;
            }
            case R.id.settingsAboutAbout: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("About")
                        .build());
                DialogFragment newFragment = AboutDialog.newInstance();
                newFragment.show(getSupportFragmentManager(), "dialog2");
                break;
            }
            // Reset only ensures notifications are back on; see resetAll.
            case R.id.settingsReset: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SettingsScreen")
                        .setAction("Click")
                        .setLabel("Reset All")
                        .build());
                resetAll();
                break;
            }
            // Tapping the hidden row hides it again; this branch sends no analytics event.
            case R.id.preference_game:
                mBinding.preferenceGame.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Applies the fade-out exit animation whenever this activity finishes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fadeout);
    }

    /**
     * Shows a single-choice dialog preselected from the stored night mode; picking an item closes
     * the dialog and applies it at once, while Cancel changes nothing.
     */
    private void nightMode() {
        selection = AppConf.getNightMode(this) == AppCompatDelegate.MODE_NIGHT_AUTO ? 0 : 1;
        // The items come from the short string array, and the index picked is the same 0/1 value
        // applyNightText expects.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getResources().getString(R.string.settings_night_title))
                .setSingleChoiceItems(getResources().
                        getStringArray(R.array.night_mode_options_short), selection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        selection = which;
                        nightModeSelected(selection);
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create();
        dialog.show();

    }

    /**
     * Shows the long text for a 0/1 selection under the night mode row; an index past the array's
     * end would throw.
     */
    private void applyNightText(int selection) {
        final String[] nightModes = getResources().getStringArray(R.array.night_mode_options);
        final String modeText = nightModes[selection];
        mBinding.settingsGeneralNightSubtitle.setText(modeText);
    }

    /**
     * Applies a dialog choice: 0 stores automatic mode, and any other value stores forced night
     * mode, then the delegate recreates the theme so the change shows at once.
     */
    void nightModeSelected(int selection) {
        applyNightText(selection);

        switch (selection) {
            case 0: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("MainScreen")
                        .setAction("Drawer")
                        .setLabel("Night Mode Auto")
                        .build());
                ((HdApplication) getApplication()).setNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
                break;
            }
            default: {
                ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("MainScreen")
                        .setAction("Drawer")
                        .setLabel("Night Mode Manual")
                        .build());
                ((HdApplication) getApplication()).setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
        // applyDayNight makes this activity pick up the newly stored mode without a restart.
        getDelegate().applyDayNight();
    }

    /**
     * Clears only the image loader's disk cache; images already in memory are not cleared here.
     */
    private void clearCache() {
        ImageLoader.getInstance().clearDiskCache();
        Toast.makeText(this, getResources().getString(R.string.settings_cache_done), Toast.LENGTH_SHORT).show();
    }

    /**
     * Flips the subscription and sends it to the server under a progress dialog the user cannot
     * dismiss; on success it is saved, on any failure the flag and switch are put back and a toast
     * explains why.
     */
    private void subscribtionChange() {
        // The listener is removed first so the setChecked calls below do not fire onCheckedChanged
        // and re-enter this method; every outcome path puts it back.
        mBinding.settingsNotificationsState.setOnCheckedChangeListener(null);
        // Optimistic flip: the switch shows the new state while the request runs.
        subscribed = !subscribed;
        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("SettingsScreen")
                .setAction("Notifications")
                .setLabel(subscribed ? "Subscribed" : "Unsubscribed")
                .build());
        mBinding.settingsNotificationsState.setChecked(subscribed);
        AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setView(R.layout.progress_bar);
        builder.setTitle(R.string.settings_notifications_progress);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The request needs the last stored push token; with none there is nothing to send.
        String token = AppConf.getLastGCMToken(PreferencesActivity.this);
        if (token != null) {
            // The server takes 1 to subscribe and 0 to unsubscribe, matching the already flipped
            // flag.
            ServiceGenerator.getIntance().subscribe(token, subscribed ? 1 : 0).enqueue(new Callback<RegisterDeviceResponse>() {
                @Override
                public void onResponse(Call<RegisterDeviceResponse> call, Response<RegisterDeviceResponse> response) {
                    // Only a successful response with a non-null ok field counts as confirmed;
                    // only then is the new state saved to AppConf.
                    if (response.isSuccessful() && response.body().ok != null) {
                        AppConf.setSubscription(PreferencesActivity.this, subscribed);
                        dialog.dismiss();
                        mBinding.settingsNotificationsState.setChecked(subscribed);
                        mBinding.settingsNotificationsState.setOnCheckedChangeListener(PreferencesActivity.this);

                    } else {
                        // Rejected: flip back so the flag and switch again match the stored value.
                        subscribed = !subscribed;
                        dialog.dismiss();
                        mBinding.settingsNotificationsState.setChecked(subscribed);
                        mBinding.settingsNotificationsState.setOnCheckedChangeListener(PreferencesActivity.this);
                        // Uses the server's error text when a body came back, otherwise a generic
                        // message.
                        String error = response.body() != null
                                ? response.body().error
                                : getResources().getString(R.string.error_unknown);
                        Toast.makeText(PreferencesActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<RegisterDeviceResponse> call, Throwable t) {
                    // Network failure: same rollback as a rejected response, with a network error
                    // toast.
                    subscribed = !subscribed;
                    dialog.dismiss();
                    mBinding.settingsNotificationsState.setChecked(subscribed);
                    mBinding.settingsNotificationsState.setOnCheckedChangeListener(PreferencesActivity.this);
                    Toast.makeText(PreferencesActivity.this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // No token: roll back without contacting the server.
            subscribed = !subscribed;
            dialog.dismiss();
            mBinding.settingsNotificationsState.setChecked(subscribed);
            mBinding.settingsNotificationsState.setOnCheckedChangeListener(this);
            Toast.makeText(PreferencesActivity.this, getResources().getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only re-subscribes; if notifications are already on, nothing happens.
     */
    private void resetAll() {
        if (!subscribed) subscribtionChange();
    }

    /**
     * The new checked value is ignored; the switch simply toggles the subscribed flag through the
     * same path as the row tap.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        subscribtionChange();
    }

    /**
     * Makes the hidden row visible; tapping it hides it again.
     */
    private void startSecret() {
        mBinding.preferenceGame.setVisibility(View.VISIBLE);
    }

}
