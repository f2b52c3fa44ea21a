/*
 * Lets the user edit the live wallpaper's settings: the category, the update interval, the
 * blur/dim/grey amounts (on a separate screen), a manual refresh and a reset. onCreate fills both
 * subtitles from AppConf indices into string arrays and routes five rows to onClick, which either
 * opens single-choice dialogs or calls the private helpers. categorySelected and updateSelected
 * are the only paths here that store a category or interval, and both the dialogs and resetAll use
 * them. Each one writes the subtitle, saves the index and, when AppConf's live update flag is on,
 * starts the update service or reschedules the repeating job.
 */
package com.taltefen.hdwallpapers.activity;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.BlurLivePrefsBinding;
import com.taltefen.hdwallpapers.render.BlurAmountChangedEvent;
import com.taltefen.hdwallpapers.render.DimAmountChangedEvent;
import com.taltefen.hdwallpapers.render.GreyAmountChangedEvent;
import com.taltefen.hdwallpapers.service.UpdateBitmapJobService;
import com.taltefen.hdwallpapers.service.UpdateWearIntentService;
import com.taltefen.hdwallpapers.util.AppConf;

import org.greenrobot.eventbus.EventBus;

public class WallpaperPreferencesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the inflated blur_live_prefs layout; it is assigned in onCreate, so every handler
     * depends on onCreate having run first.
     */
    BlurLivePrefsBinding mBinding;
    /**
     * Index checked in whichever dialog is open; it is reloaded from AppConf before each dialog is
     * built so the stored choice appears selected, then overwritten by the dialog callback.
     */
    private int selection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.blur_live_prefs);
        // TaskDescription exists only from API 21, so older devices keep the default recents
        // entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(getString(R.string.wallpset), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), ContextCompat.getColor(this, R.color.wallp_primary_700));
            setTaskDescription(taskDescription);
        }
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Stored values are indices into these string arrays, so AppConf must hold an index within
        // categories_array and w_time or this lookup throws.
        mBinding.settingsGeneralWidgetCategorySubtitle.setText(getResources().getStringArray(R.array.categories_array)[AppConf.getLiveWallpCategory(this)]);
        mBinding.settingsGeneralWidgetUpdateSubtitle.setText(getResources().getStringArray(R.array.w_time)[AppConf.getLiveWallpUpdateIntervalInt(this)]);

        mBinding.settingsGeneralRefresh.setOnClickListener(this);
        mBinding.settingsGeneralWidgetCategory.setOnClickListener(this);
        mBinding.settingsGeneralWidgetUpdate.setOnClickListener(this);
        mBinding.settingsGeneralBlur.setOnClickListener(this);
        mBinding.settingsReset.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                ActivityCompat.finishAfterTransition(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fadeout animation replaces the default exit, while 0
        // means no animation for the activity being returned to; Up navigation also ends here
        // through finishAfterTransition.
        overridePendingTransition(0, R.anim.fadeout);
    }

    /**
     * The parameter shadows the selection field. Example: choosing 1 shows categories_array[1],
     * saves 1 and, only if live update is enabled, starts UpdateWearIntentService with the
     * livewallp extra set to true.
     */
    private void categorySelected(int selection) {
        mBinding.settingsGeneralWidgetCategorySubtitle.setText(getResources().getStringArray(R.array.categories_array)[selection]);
        AppConf.setLiveWallpCategory(this, selection);
        if (AppConf.getLiveUpdate(this)) {
            Intent refreshIntent = new Intent(this, UpdateWearIntentService.class);
            refreshIntent.putExtra("livewallp", true);
            startService(refreshIntent);
        }
    }

    /**
     * The fade pair is applied right after startActivity so it governs the transition into the
     * amounts screen.
     */
    private void updateBlur() {
        Intent startDimActivity = new Intent(this, DimBlurPreferencesActivity.class);
        startActivity(startDimActivity);
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
    }

    /**
     * Follows the same pattern as categorySelected, but instead of starting the service it
     * reschedules the repeating live job after the interval is saved; nothing is scheduled when
     * live update is off.
     */
    private void updateSelected(int selection) {
        mBinding.settingsGeneralWidgetUpdateSubtitle.setText(getResources().getStringArray(R.array.w_time)[selection]);
        AppConf.setLiveWallpUpdateInterval(this, selection);
        if (AppConf.getLiveUpdate(this))
            UpdateBitmapJobService.scheduleRepeatTask(this, UpdateBitmapJobService.JOB_REPEAT_LIVE_TAG);
    }

    // Restores the default category, update interval and blur/dim/grey amounts
    private void resetAll() {
        // Index 1 of categories_array and index 2 of w_time; going through the helpers updates the
        // subtitles and triggers the service and rescheduling just as a dialog choice would.
        categorySelected(1);
        updateSelected(2);
        AppConf.setBlurAmount(this, 250);
        AppConf.setDimAmount(this, 128);
        AppConf.setGreyAmount(this, 0);
        // Posted only after the setters, so any subscriber that reads the amounts from AppConf
        // sees the reset values.
        EventBus.getDefault().post(new BlurAmountChangedEvent());
        EventBus.getDefault().post(new DimAmountChangedEvent());
        EventBus.getDefault().post(new GreyAmountChangedEvent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingsReset:
                resetAll();
                break;
            case R.id.settingsGeneralWidgetCategory:
                selection = AppConf.getLiveWallpCategory(this);
                // Preselects the stored category; tapping an item dismisses the dialog and applies
                // the choice at once, with no confirm button.
                AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(R.string.settings_general_widget_category))
                        .setSingleChoiceItems(getResources().getStringArray(R.array.categories_array), selection, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                selection = which;
                                categorySelected(selection);
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog; nothing is stored.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();
                dialog.show();
                break;
            case R.id.settingsGeneralWidgetUpdate:
                selection = AppConf.getLiveWallpUpdateIntervalInt(this);
                // Reuses the dialog variable declared in the category case, since switch cases
                // share one scope; the choices come from w_time.
                dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(R.string.pref_dreamTime))
                        .setSingleChoiceItems(getResources().getStringArray(R.array.w_time), selection, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                selection = which;
                                updateSelected(selection);
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();
                dialog.show();
                break;
            case R.id.settingsGeneralRefresh:
                // The immediate update and the job restart happen only when live update is
                // enabled, but the toast appears in either case.
                if (AppConf.getLiveUpdate(this)) {
                    Intent refreshIntent = new Intent(this, UpdateWearIntentService.class);
                    refreshIntent.putExtra("livewallp", true);
                    startService(refreshIntent);
                    UpdateBitmapJobService.scheduleRepeatTask(this, UpdateBitmapJobService.JOB_REPEAT_LIVE_TAG);
                }
                Toast.makeText(this, R.string.pref_live_refresh_toast, Toast.LENGTH_LONG).show();
                break;
            case R.id.settingsGeneralBlur:
                updateBlur();
                break;
        }
    }
}
