/*
 * Settings screen for the Muzei art source, where the user picks a wallpaper category and an
 * update interval, and the current choice of each is shown as a row subtitle. Tapping a row opens
 * a single-choice dialog, and the shared selection field holds the tapped index until OK is
 * pressed. On OK, categorySelected or updateSelected updates the subtitle, saves the index through
 * AppConf and starts HdWallpapersArtSource with an action string. Reset applies index 1 to both
 * settings. Stored indices are used directly as positions in the string arrays wcategories_array
 * and muzei_time, so they must stay inside those arrays.
 */
package com.taltefen.hdwallpapers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.taltefen.hdwallpapers.muzei.HdWallpapersArtSource;
import com.taltefen.hdwallpapers.util.AppConf;

public class MuzeiSettingsActivity extends AppCompatActivity {

    /**
     * Index last tapped in whichever dialog is open; both dialogs share it, and each one reloads
     * it from AppConf when it opens.
     */
    private int selection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livewallpconfigpreference);


        //Activity Actionbar configuration
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        ((TextView)findViewById(R.id.settings_general_widget_category_subtitle)).setText(getResources().getStringArray(R.array.wcategories_array)[AppConf.getMuzeiCategory(this)]);
        ((TextView)findViewById(R.id.settings_general_widget_update_subtitle)).setText(getResources().getStringArray(R.array.muzei_time)[AppConf.getMuzeiUpdateIntervalInt(this)]);
        // The subtitles above index the string arrays with the stored values, so a saved index
        // beyond an array's length throws during onCreate.
        findViewById(R.id.settings_general_widget_category).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Reloads the saved category so the dialog checks what is stored, not an index
                // tapped in an earlier, cancelled dialog.
                selection = AppConf.getMuzeiCategory(MuzeiSettingsActivity.this);
                AlertDialog alertDialog = new AlertDialog.Builder(MuzeiSettingsActivity.this)
                        .setTitle(getResources().getString(R.string.settings_general_widget_category))
                        .setSingleChoiceItems(getResources().getStringArray(R.array.wcategories_array),selection,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only remembered here; nothing is saved until OK is pressed.
                                selection = which;
                            }
                        })
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Commits whatever index was last tapped, or the preloaded saved
                                // index if the user pressed OK without tapping.
                                categorySelected(selection);
                            }

                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            // Cancel does nothing, so the saved value and the subtitle stay as
                            // they were.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();
                alertDialog.show();
            }
        });
        findViewById(R.id.settings_general_widget_update).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Same flow as the category dialog, but over the interval labels in muzei_time.
                selection = AppConf.getMuzeiUpdateIntervalInt(MuzeiSettingsActivity.this);
                AlertDialog alertDialog = new AlertDialog.Builder(MuzeiSettingsActivity.this)
                        .setTitle(getResources().getString(R.string.pref_dreamTime))
                        .setSingleChoiceItems(getResources().getStringArray(R.array.muzei_time),selection,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                selection = which;
                            }
                        })
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                updateSelected(selection);
                            }

                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();
                alertDialog.show();
            }
        });
        findViewById(R.id.settings_reset).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                resetAll();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow simply closes this screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Subtitle first, then the saved index, then the service start, so the value is already stored
     * by the time UPDATE_ITEM is sent.
     */
    private void categorySelected(int which) {
        ((TextView)findViewById(R.id.settings_general_widget_category_subtitle)).setText(getResources().getStringArray(R.array.wcategories_array)[which]);
        AppConf.setMuzeiCategory(this,which);
        startService(new Intent(this,HdWallpapersArtSource.class).setAction("com.taltefen.hdwallpapers.action.UPDATE_ITEM"));
    }

    /**
     * Mirrors categorySelected for the update interval and sends UPDATE_TIME instead.
     */
    private void updateSelected(int which) {
        ((TextView)findViewById(R.id.settings_general_widget_update_subtitle)).setText(getResources().getStringArray(R.array.muzei_time)[which]);
        AppConf.setMuzeiUpdateInterval(this,which);
        startService(new Intent(this,HdWallpapersArtSource.class).setAction("com.taltefen.hdwallpapers.action.UPDATE_TIME"));
    }

    /**
     * Index 1 is the second entry of each array; each call saves and starts the service on its
     * own, so a reset sends two intents.
     */
    private void resetAll() {
        categorySelected(1);
        updateSelected(1);
    }




}
