/*
 * Edits two screensaver settings, a wallpaper category and an update interval, each stored in
 * AppConf as an index into a string array. onCreate builds the layout through data binding and
 * fills each subtitle from the stored index. Tapping a row opens a single-choice dialog that
 * starts on the stored index. Picking an item goes through categorySelected or updateSelected,
 * which rewrite the subtitle and save the index, so screen and storage always change together.
 * Reset sends both settings through the same two methods.
 */
package com.taltefen.hdwallpapers.activity;

import android.app.ActivityManager;
import android.content.DialogInterface;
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
import com.taltefen.hdwallpapers.databinding.DreamconfigpreferenceBinding;
import com.taltefen.hdwallpapers.util.AppConf;

public class HotDreamSettingsActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Generated binding for R.layout.dreamconfigpreference. It is assigned in onCreate and then
     * used by the click handlers, so no view access may come before setContentView.
     */
    DreamconfigpreferenceBinding mBinding;

    /**
     * Scratch index shared by both dialogs. It is reloaded from AppConf just before each dialog is
     * built and overwritten by the tapped item, so it only holds a value for the dialog that is
     * open.
     */
    private int selection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this,
                R.layout.dreamconfigpreference);

        // TaskDescription and setTaskDescription exist only from API 21. Older devices skip this
        // block and keep the default label and colour in the recents list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(
                    getString(R.string.dreamset),
                    BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, R.color.wallp_primary_700));
            setTaskDescription(taskDesc);
        }

        // The theme in use may supply no action bar, so each call is guarded against a null
        // result.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // The stored index is used directly as an array position. AppConf must return a value
        // inside categories_array (and dream_time below), otherwise onCreate throws
        // ArrayIndexOutOfBoundsException. For example, a stored 3 shows the fourth string.
        mBinding.settingsGeneralWidgetCategorySubtitle.setText(getResources().
                getStringArray(R.array.categories_array)[AppConf.
                getDreamCategory(this)]);

        mBinding.settingsGeneralWidgetUpdateSubtitle.setText(getResources().
                getStringArray(R.array.dream_time)[AppConf.
                getDreamUpdateIntervalInt(this)]);

        mBinding.settingsGeneralWidgetCategory.setOnClickListener(this);
        mBinding.settingsGeneralWidgetUpdate.setOnClickListener(this);
        mBinding.settingsReset.setOnClickListener(this);

    }

    /**
     * Every close path, including the action bar's home button through finishAfterTransition, ends
     * in finish(). The override is therefore the one place that sets the closing animation.
     */
    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish(). The 0 gives the revealed screen no entry animation and
        // fades this one out.
        overridePendingTransition(0, R.anim.fadeout);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is handled as a plain close rather than navigation to a parent activity, so
                // the user returns to whichever screen opened this one.
                ActivityCompat.finishAfterTransition(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The caller must pass an index that is valid for categories_array. The label and the stored
     * value are updated in the same call, so they cannot disagree.
     */
    private void categorySelected(int index) {
        mBinding.settingsGeneralWidgetCategorySubtitle
                .setText(getResources().getStringArray(R.array
                        .categories_array)[index]);

        AppConf.setDreamCategory(this, index);


    }

    private void updateSelected(int index) {
        mBinding.settingsGeneralWidgetUpdateSubtitle
                .setText(getResources().getStringArray(R.array
                        .dream_time)[index]);

        AppConf.setDreamUpdateInterval(this, index);

    }

    /**
     * Writes index 1 for both settings through the normal setters, so the subtitles refresh at
     * once. Both arrays need at least two entries.
     */
    private void resetAll() {
        categorySelected(1);
        updateSelected(1);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.settingsReset:
                resetAll();
                break;
            case R.id.settingsGeneralWidgetCategory:

                // Reads the saved value so the dialog opens with the current choice checked,
                // instead of whatever the other dialog last left in selection.
                selection = AppConf.getDreamCategory(this);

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
                                        // Single-choice items do not close the dialog by
                                        // themselves, so it is dismissed before the choice is
                                        // saved.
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

                selection = AppConf.getDreamUpdateIntervalInt(this);

                AlertDialog mInt = new AlertDialog.Builder(
                        this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(
                                R.string.pref_dreamTime))
                        .setSingleChoiceItems(
                                getResources().
                                        getStringArray
                                                (R.array
                                                        .dream_time),
                                selection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        selection = which;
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
}
