/*
 * Configures one home-screen widget: its category and its update period. Both are stored as array
 * indexes in the default SharedPreferences, under keys made of a prefix plus the widget id. The id
 * comes from the launching intent. Choices from the two single-choice dialogs or the reset row are
 * written at once and shown in the subtitles. The result stays RESULT_CANCELED unless the accept
 * menu item is used; that returns the id with RESULT_OK after asking UpdateService to refresh this
 * widget. Static helpers let other code read the stored values or delete both keys for a widget
 * id.
 */
package com.taltefen.hdwallpapers.activity;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.WidgetconfigpreferenceBinding;
import com.taltefen.hdwallpapers.service.UpdateService;

public class HotAppWidgetConfigure extends AppCompatActivity implements View.OnClickListener {

    WidgetconfigpreferenceBinding mBinding;
    /**
     * The widget id is appended to each prefix, e.g. id 7 gives "widget_currentcat_7", so every
     * widget instance keeps its own settings.
     */
    private static final String PREF_CURRENT_CATEGORY_KEY = "widget_currentcat_";
    private static final String PREF_TIME_KEY = "widget_time_";
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Intent resultValue;
    /**
     * Shared by both dialogs. It is reloaded from preferences before each dialog opens, so it
     * always starts at the stored index.
     */
    private int selection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.widgetconfigpreference);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(getString(R.string.widgetset), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), ContextCompat.getColor(this, R.color.wallp_primary_700));
            setTaskDescription(taskDescription);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // The widget host treats a canceled result as an abort. Setting it first means leaving by
        // back or up cancels placing the widget.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid widget id there is no widget to configure, so the activity closes.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            ActivityCompat.finishAfterTransition(this);
        }
        // Stored indexes go straight into the string arrays, so they must be within the arrays'
        // bounds. Unset keys give category 1 and period 2.
        mBinding.settingsGeneralWidgetCategorySubtitle.setText(getResources().getStringArray(R.array.categories_array)[loadCategoryPref(this, mAppWidgetId)]);
        mBinding.settingsGeneralWidgetUpdateSubtitle.setText(getResources().getStringArray(R.array.w_time)[loadTimePrefInt(this, mAppWidgetId)]);

        mBinding.settingsGeneralWidgetCategory.setOnClickListener(this);
        mBinding.settingsGeneralWidgetUpdate.setOnClickListener(this);
        mBinding.settingsReset.setOnClickListener(this);


        resultValue = new Intent();

        // Stores the values shown, so an unchanged new widget is configured with the defaults.
        categorySelected(loadCategoryPref(this, mAppWidgetId));
        updateSelected(loadTimePrefInt(this, mAppWidgetId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.widget_pref, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityCompat.finishAfterTransition(this);
                return true;
            case R.id.menu_accept:
                // The host needs the widget id in the result to tell which widget was configured.
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // Marks this id for updating before the service starts, so the service's run can
                // include it.
                UpdateService.requestUpdate(new int[]{mAppWidgetId});
                startService(new Intent(this, UpdateService.class));
                setResult(RESULT_OK, resultValue);
                ActivityCompat.finishAfterTransition(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static void saveCategoryPref(@NonNull Context context, int appWidgetId, int category) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.putInt(PREF_CURRENT_CATEGORY_KEY + appWidgetId, category);
        prefs.apply();
    }

    private static void saveTimePref(@NonNull Context context, int appWidgetId, int time) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putInt(PREF_TIME_KEY + appWidgetId, time);
        prefs.apply();
    }

    private static int loadCategoryPref(@NonNull Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to index 1, the same value resetAll uses, so an untouched widget shows that
        // category.
        return prefs.getInt(PREF_CURRENT_CATEGORY_KEY + appWidgetId, 1);
    }

    public static int loadCategoryPrefs(@NonNull Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns -1 for an unset key, unlike the private loader, so callers can tell an
        // unconfigured widget from any valid index.
        return prefs.getInt(PREF_CURRENT_CATEGORY_KEY + appWidgetId, -1);
    }

    private static int loadTimePrefInt(@NonNull Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_TIME_KEY + appWidgetId, 2);
    }

    public static int loadTimePref(@NonNull Context context, int appWidgetId) {
        // Maps the stored index through w_time_int. With the default 2, the result is the third
        // element of that integer array.
        return context.getResources().getIntArray(R.array.w_time_int)[PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_TIME_KEY + appWidgetId, 2)];
    }

    /**
     * Removes both of this widget's keys. Later reads then fall back to the loaders' defaults.
     */
    public static void deleteTypePref(@NonNull Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.remove(PREF_CURRENT_CATEGORY_KEY + appWidgetId);
        prefs.remove(PREF_TIME_KEY + appWidgetId);
        prefs.apply();
    }

    private void categorySelected(int which) {
        mBinding.settingsGeneralWidgetCategorySubtitle.setText(getResources().getStringArray(R.array.categories_array)[which]);
        // The choice is saved at once, not when the user accepts, so it stays in preferences even
        // if the activity is then canceled.
        saveCategoryPref(this, mAppWidgetId, which);
    }

    private void updateSelected(int which) {
        mBinding.settingsGeneralWidgetUpdateSubtitle.setText(getResources().getStringArray(R.array.w_time)[which]);
        saveTimePref(this, mAppWidgetId, which);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fadeout);
    }

    private void resetAll() {
        // Uses the same indexes as the loaders' defaults, so a reset matches a fresh widget.
        categorySelected(1);
        updateSelected(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingsReset:
                resetAll();
                break;
            case R.id.settingsGeneralWidgetCategory:
                // Opens the dialog with the stored category already checked.
                selection = loadCategoryPref(this, mAppWidgetId);
                AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(R.string.settings_general_widget_category))
                        .setSingleChoiceItems(getResources().getStringArray(R.array.categories_array), selection, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping an item closes the dialog and saves right away; there is
                                // no separate confirm step.
                                dialog.dismiss();
                                selection = which;
                                categorySelected(selection);
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            // The negative button only closes the dialog, and the stored value
                            // stays as it was.
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();
                dialog.show();
                break;
            case R.id.settingsGeneralWidgetUpdate:
                // Same flow as the category dialog, applied to the update-period index.
                selection = loadTimePrefInt(this, mAppWidgetId);
                AlertDialog timeDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(R.string.pref_dreamTime))
                        .setSingleChoiceItems(getResources().getStringArray(R.array.w_time), selection, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                selection = which;
                                // Saves the new period index and updates the subtitle. As with the
                                // category, the stored value changes before the user accepts.
                                updateSelected(selection);
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();
                timeDialog.show();
                break;
        }
    }
}
