/*
 * Settings screen for the screensaver, offering the same category and interval dialog pattern as
 * the widget configuration. The difference is that choices are kept through AppConf rather than
 * per-widget keys. Both dialogs share the selection field, and picking OK saves and updates the
 * subtitle at once. There is no Accept step, so leaving the screen keeps whatever was last saved.
 */
package com.taltefen.hdwallpapers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.taltefen.hdwallpapers.util.AppConf;

public class HotDreamSettingsActivity extends AppCompatActivity {
	/**
	 * Pending choice for whichever dialog is open; each dialog reloads it from AppConf before
	 * showing.
	 */
	private int selection = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dreamconfigpreference);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		TextView tv = (TextView) this.findViewById(R.id.settings_general_widget_category_subtitle);
		// The stored category is used as an index into wcategories_array, so it must stay within
		// that array's range.
		tv.setText(getResources().getStringArray(R.array.wcategories_array)[AppConf
				.getDreamCategory(this)]);
		tv = (TextView) this
				.findViewById(R.id.settings_general_widget_update_subtitle);
		// The interval index is looked up in dream_time, not the widget's w_time list.
		tv.setText(getResources().getStringArray(R.array.dream_time)[AppConf
				.getDreamUpdateIntervalInt(this)]);
		View category_preference = this.findViewById(R.id.settings_general_widget_category);
		category_preference.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selection = AppConf.getDreamCategory(HotDreamSettingsActivity.this);

				AlertDialog dialog = new AlertDialog.Builder(HotDreamSettingsActivity.this)
				.setTitle(getResources().getString(R.string.settings_general_widget_category))
				.setSingleChoiceItems(getResources().getStringArray(R.array.wcategories_array), selection, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selection = which;
					}
				})			
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only OK saves; Cancel discards the taps, which have already changed
						// selection.
						categorySelected(selection);
					}
				})
				.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})

				.create();
				dialog.show();
			}
		});

		View update_preference = this.findViewById(R.id.settings_general_widget_update);
		update_preference.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selection = AppConf.getDreamUpdateIntervalInt(HotDreamSettingsActivity.this);
				AlertDialog dialog = new AlertDialog.Builder(HotDreamSettingsActivity.this)
				.setTitle(getResources().getString(R.string.pref_dreamTime))
				.setSingleChoiceItems(getResources().getStringArray(R.array.dream_time), selection, new DialogInterface.OnClickListener() {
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
				dialog.show();
			}
		});

		View clear_preference = this.findViewById(R.id.settings_reset);
		clear_preference.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAll();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Same fade-out as the widget screen, used on every exit, including Up.
		overridePendingTransition(0, R.anim.fadeout);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success;

		int id = item.getItemId();
		switch (id) {
		// The Up button just closes; settings were already saved when each dialog was confirmed.
		case android.R.id.home:
			finish();
			success = true;
			break;

		default:
			success = super.onOptionsItemSelected(item);
			break;
		}

		return success;
	}
	
    private void categorySelected(int which){
    	TextView tv = (TextView) this.findViewById(R.id.settings_general_widget_category_subtitle);
        tv.setText(getResources().getStringArray( R.array.wcategories_array )[which]);
        // Updates the subtitle and the stored value together so they stay in step.
        AppConf.setDreamCategory(this, which);
    }
    
    private void updateSelected(int which){
    	TextView tv = (TextView) this.findViewById(R.id.settings_general_widget_update_subtitle);
        tv.setText(getResources().getStringArray( R.array.dream_time )[which]);
        AppConf.setDreamUpdateInterval(this, which);
    }
    
    private void resetAll(){
    	categorySelected(1);
        // The interval resets to index 1 here, unlike the widget screen, which resets to index 2.
        updateSelected(1);
    }
    
}
