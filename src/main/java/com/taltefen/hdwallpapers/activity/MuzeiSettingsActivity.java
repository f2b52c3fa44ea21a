/*
 * Edits the category and update interval of the HdWallpapersArtSource wallpaper source, each
 * stored in AppConf as an index into a string array. onCreate shows the stored choices as
 * subtitles. Each row opens a single-choice dialog seeded from AppConf. A pick goes through
 * categorySelected or updateSelected, which update the label, save the index, and then start
 * HdWallpapersArtSource with an action matching the changed setting. Reset runs both setters,
 * which starts the service twice, once per action.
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

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.LivewallpconfigpreferenceBinding;
import com.taltefen.hdwallpapers.muzei.HdWallpapersArtSource;
import com.taltefen.hdwallpapers.util.AppConf;

public class MuzeiSettingsActivity extends AppCompatActivity implements
        View.OnClickListener{

    /**
     * Binding for R.layout.livewallpconfigpreference. It is set in onCreate and used by every
     * later handler.
     */
    LivewallpconfigpreferenceBinding mBinding;

    /**
     * Index shared by both dialogs. It is loaded from AppConf when a dialog opens and replaced by
     * the tapped item.
     */
    private int selection = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding =  DataBindingUtil.setContentView(this,
                R.layout.livewallpconfigpreference);
        // The recents-screen label, icon and colour can only be set from API 21 onward, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(
                    getString(R.string.muzeiset),
                    BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, R.color.wallp_primary_700));
            setTaskDescription(taskDesc);
        }
        // The action bar can be absent under some themes, so it is null-checked before it is
        // configured.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // AppConf's stored value indexes the array directly. It must lie inside categories_array
        // and muzei_time, or the array lookup throws. For example, a stored 0 shows the first
        // entry.
        mBinding.settingsGeneralWidgetCategorySubtitle.setText(
                getResources().getStringArray(R.array.categories_array)
                        [AppConf.getMuzeiCategory(this)]);

        mBinding.settingsGeneralWidgetUpdateSubtitle.setText(
                getResources().getStringArray(R.array.muzei_time)
                        [AppConf.getMuzeiUpdateIntervalInt(this)]);

        mBinding.settingsGeneralWidgetCategory.setOnClickListener(this);
        mBinding.settingsGeneralWidgetUpdate.setOnClickListener(this);
        mBinding.settingsReset.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen instead of opening a parent. The close ends in finish(),
                // which supplies the fade-out.
                ActivityCompat.finishAfterTransition(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The index must be valid for categories_array. It is saved before the service is started, so
     * anything the service reads from AppConf on this start already holds the new category.
     */
    private void categorySelected(int index) {
        mBinding.settingsGeneralWidgetCategorySubtitle
                .setText(getResources().getStringArray(R.array
                        .categories_array)[index]);

        AppConf.setMuzeiCategory(this, index);

        // The UPDATE_ITEM action is sent only when the category changes. The interval has its own
        // action in updateSelected.
        startService(new Intent(this, HdWallpapersArtSource.class).setAction
                ("com.taltefen.hdwallpapers.action.UPDATE_ITEM"));

    }

    /**
     * Same order as categorySelected: update the label, save the index, then notify the service,
     * here with UPDATE_TIME.
     */
    private void updateSelected(int index) {
        mBinding.settingsGeneralWidgetUpdateSubtitle
                .setText(getResources().getStringArray(R.array
                        .muzei_time)[index]);

        AppConf.setMuzeiUpdateInterval(this, index);

        startService(new Intent(this, HdWallpapersArtSource.class).setAction
                ("com.taltefen.hdwallpapers.action.UPDATE_TIME"));

    }

    /**
     * Both settings are set to index 1, so each array needs at least two entries. Each setter
     * starts the service once, so reset sends two intents, UPDATE_ITEM then UPDATE_TIME.
     */
    private void resetAll() {
        categorySelected(1);
        updateSelected(1);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.settingsReset:
                resetAll();
                break;
            case R.id.settingsGeneralWidgetCategory:

                // Seeds the dialog's checked item from storage, so a value left in selection by
                // the interval dialog never shows here.
                selection = AppConf.getMuzeiCategory(this);

                AlertDialog cat = new AlertDialog.Builder(
                        this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(
                                R.string.settings_general_widget_category))
                        .setSingleChoiceItems(
                                getResources().getStringArray(
                                        R.array
                                                .categories_array),
                                selection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Tapping an item does not close a single-choice dialog on
                                        // its own. Dismissing first and then saving makes one tap
                                        // both choose and close.
                                        dialog.dismiss();
                                        selection = which;
                                        categorySelected(selection);
                                    }
                                })
                        .setNegativeButton(
                                R.string.alert_dialog_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Do nothing.
                                    }
                                }
                        ).create();
                cat.show();
                break;
            case R.id.settingsGeneralWidgetUpdate:

                // Opens the interval dialog on the saved muzei_time index.
                selection = AppConf.getMuzeiUpdateIntervalInt(this);

                AlertDialog mInt = new AlertDialog.Builder(
                        this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(
                                R.string.pref_dreamTime))
                        .setSingleChoiceItems(
                                getResources().
                                        getStringArray
                                                (R.array
                                                        .muzei_time),
                                selection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        selection = which;
                                        // Saves the interval and sends UPDATE_TIME through
                                        // updateSelected. Cancel skips this, so the service is not
                                        // started.
                                        updateSelected(selection);
                                    }
                                })
                        .setNegativeButton(
                                R.string.alert_dialog_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Do nothing.
                                    }
                                }
                        ).create();
                mInt.show();
                break;
        }
    }

    /**
     * All exits, including finishAfterTransition from the home button, end here. Calling
     * overridePendingTransition after super.finish() gives the fade-out exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fadeout);
    }
}
