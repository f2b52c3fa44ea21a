/*
 * Settings screen for the live wallpaper's category, update interval and blur, all kept in
 * AppConf. onCreate fills each subtitle from the stored value and wires the rows to two
 * single-choice dialogs, a blur toggle and a reset. A dialog choice is written to AppConf and
 * shown only when OK is pressed. The stored category and interval are indices into the
 * wcategories_array and w_time string arrays.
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

public class WallpaperPreferencesActivity extends AppCompatActivity {

	/**
	 * Pending choice shared by both dialogs. Each dialog reloads it from AppConf when it opens, so
	 * cancelling leaves the stored value and the next dialog's starting point untouched.
	 */
	private int selection = 0;
	private boolean blurEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blur_live_prefs);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		((TextView) findViewById(R.id.settings_general_widget_category_subtitle))
				.setText(getResources().getStringArray(R.array.wcategories_array)[AppConf
						.getLiveWallpCategory(this)]);
		((TextView) findViewById(R.id.settings_general_widget_update_subtitle))
				.setText(getResources().getStringArray(R.array.w_time)[AppConf
						.getLiveWallpUpdateIntervalInt(this)]);

		// Local copy of the stored flag, which updateBlur flips and writes back.
		blurEnabled = AppConf.getLiveWallpBlur(this);
		if (blurEnabled) {
			((TextView) findViewById(R.id.settings_blurstate)).setText(getResources()
					.getString(R.string.pref_blurOn));
		} else {
			((TextView) findViewById(R.id.settings_blurstate)).setText(getResources()
					.getString(R.string.pref_blurOff));
		}

		findViewById(R.id.settings_general_widget_category).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selection = AppConf.getLiveWallpCategory(WallpaperPreferencesActivity.this);

				// Opens with the stored category checked; tapping an item only changes selection
				// until OK is pressed.
				AlertDialog dialog = new AlertDialog.Builder(WallpaperPreferencesActivity.this)
						.setTitle(getResources().getString(R.string.settings_general_widget_category))
						.setSingleChoiceItems(getResources().getStringArray(R.array.wcategories_array),
								selection, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										selection = which;
									}
								})
						.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								categorySelected(selection);
							}
						})
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {

									}
								}).create();
				dialog.show();
			}
		});

		findViewById(R.id.settings_general_widget_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same pattern as the category dialog, using the stored interval index.
				selection = AppConf.getLiveWallpUpdateIntervalInt(WallpaperPreferencesActivity.this);

				AlertDialog dialog = new AlertDialog.Builder(WallpaperPreferencesActivity.this)
						.setTitle(getResources().getString(R.string.pref_dreamTime))
						.setSingleChoiceItems(getResources().getStringArray(R.array.w_time), selection,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										selection = which;
									}
								})
						.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								updateSelected(selection);
							}
						})
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {

									}
								}).create();
				dialog.show();
			}
		});

		findViewById(R.id.settings_general_blur).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateBlur();
			}
		});

		findViewById(R.id.settings_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAll();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The action-bar up arrow closes the screen the same way as back.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Applies the fade-out for every way of closing, including the up arrow handled above.
		overridePendingTransition(0, R.anim.fadeout);
	}

	/**
	 * The index must be valid for wcategories_array; the same index is both shown and stored.
	 */
	private void categorySelected(int whichButton) {

		((TextView) findViewById(R.id.settings_general_widget_category_subtitle)).setText(getResources()
				.getStringArray(R.array.wcategories_array)[whichButton]);
		AppConf.setLiveWallpCategory(WallpaperPreferencesActivity.this, whichButton);
	}

	private void updateBlur() {
		// Flips the local flag, relabels and saves, so each tap alternates between on and off.
		blurEnabled = !blurEnabled;
		if (blurEnabled) {
			((TextView) findViewById(R.id.settings_blurstate)).setText(getResources()
					.getString(R.string.pref_blurOn));
		} else {
			((TextView) findViewById(R.id.settings_blurstate)).setText(getResources()
					.getString(R.string.pref_blurOff));
		}
		AppConf.setLiveWallpBlur(this, blurEnabled);
	}

	/**
	 * The index must be valid for w_time, and it is stored as the index, not as a time value.
	 */
	private void updateSelected(int whichButton) {

		((TextView) findViewById(R.id.settings_general_widget_update_subtitle)).setText(getResources()
				.getStringArray(R.array.w_time)[whichButton]);
		AppConf.setLiveWallpUpdateInterval(WallpaperPreferencesActivity.this, whichButton);
	}

	private void resetAll() {
		// Resets to category index 1 and interval index 2. Blur is forced to false first so that
		// the toggle in updateBlur turns it on and saves true.
		categorySelected(1);
		updateSelected(2);
		blurEnabled = false;
		updateBlur();
	}

}
