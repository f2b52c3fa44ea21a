/*
 * Configuration screen for one home-screen widget instance, where the user picks a category and an
 * update interval from two single-choice dialogs. Each choice is an index into a string array and
 * is saved at once in the default shared preferences under a key made of a prefix plus the widget
 * id. The static load, save and delete helpers read the same keys, so the provider and the update
 * code can use them. The Accept menu item returns the widget id as the result and asks
 * UpdateService to refresh that widget.
 */
package com.taltefen.hdwallpapers;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class HotAppWidgetConfigure extends AppCompatActivity {

	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; it forms
	 * the suffix of every preference key this screen writes.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	Intent resultValue;
	/**
	 * Holds the choice made in whichever dialog is open; both dialogs share it, and each reloads
	 * it from preferences before showing, so an old pick never leaks into the other dialog.
	 */
	private int selection = 0;
	/**
	 * Key prefix; widget id 42 gives "widget_currentcat_42", so each widget instance keeps its own
	 * value.
	 */
	private static final String PREF_CURRENT_CATEGORY_KEY = "widget_currentcat_";
	private static final String PREF_TIME_KEY = "widget_time_";

	@Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.widgetconfigpreference );
        
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setDisplayShowTitleEnabled( true );
        
        // Set before anything else so that leaving by Back or Home reports a cancel; the widget
        // host then drops the new widget instead of placing an unconfigured one.
        setResult( RESULT_CANCELED );

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if( extras != null )
        {
            mAppWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID );
        }

        // If they gave us an intent without the widget id, just bail.
        if( mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID )
        {
            finish();
        }
        
        TextView tv = (TextView) this.findViewById(R.id.settings_general_widget_category_subtitle);
        // Subtitles show the stored index looked up in the same arrays the dialogs list, so the
        // stored value must stay a valid index into them.
        tv.setText(getResources().getStringArray( R.array.wcategories_array )[loadCategoryPref(this, mAppWidgetId)]);
        tv = (TextView) this.findViewById(R.id.settings_general_widget_update_subtitle);
        tv.setText(getResources().getStringArray( R.array.w_time )[loadTimePrefInt(this, mAppWidgetId)]);
	    View category_preference = this.findViewById(R.id.settings_general_widget_category);
	    category_preference.setOnClickListener(new View.OnClickListener(){
	    	@Override
	        public void onClick(View v) {
	        	selection = loadCategoryPref(HotAppWidgetConfigure.this, mAppWidgetId);	                      
			    AlertDialog dialog = new AlertDialog.Builder(HotAppWidgetConfigure.this)
					.setTitle(getResources().getString(R.string.settings_general_widget_category))
					.setSingleChoiceItems(getResources().getStringArray(R.array.wcategories_array), selection, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	selection = which;
			            }
			        })			
					.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
		            		// Saving happens only on OK; Cancel leaves the stored value alone,
		            		// even though the radio taps have already changed selection.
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
	    update_preference.setOnClickListener(new View.OnClickListener(){
	    	@Override
	        public void onClick(View v) {
	        	selection = loadTimePrefInt(HotAppWidgetConfigure.this, mAppWidgetId);	                      
			    AlertDialog dialog = new AlertDialog.Builder(HotAppWidgetConfigure.this)
					.setTitle(getResources().getString(R.string.pref_dreamTime))
					.setSingleChoiceItems(getResources().getStringArray(R.array.w_time), selection, new DialogInterface.OnClickListener() {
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
	    clear_preference.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	                      
				// Restores the same defaults that onCreate writes.
				resetAll();	            
			}
	    });
	    resultValue = new Intent();
	    // Writes category 1 and interval 2 at once, so each time this screen opens the stored
	    // values and subtitles start from these defaults, whatever was saved before.
	    categorySelected(1);
	    updateSelected(2);
    }

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
	    getMenuInflater().inflate( R.menu.widget_pref, menu );
		return super.onCreateOptionsMenu( menu );
	}	
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
	    boolean success;

	    int id = item.getItemId();
	    switch( id )
	    {
	    	case R.id.menu_accept:
	    	{
	    		// The host needs the widget id in the result; without it RESULT_OK alone would not
	    		// tie the result to the widget being configured.
	    		resultValue.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId );
	    		// Queues this single id before starting the service, the same order
	    		// HotAppWidgetProvider.onUpdate uses.
	    		UpdateService.requestUpdate(new int[] {mAppWidgetId});
                Intent intent = new Intent( this, UpdateService.class );
                startService( intent );
                
	    		setResult( RESULT_OK, resultValue );
	    		finish();
	    	    success = true;
	            break;
	    	}
	 
	        case android.R.id.home:
	            finish();
	            success = true;
	            break;
	 
	        default:
	            success = super.onOptionsItemSelected( item );
	            break;
	    }
	 
	    return success;
	}
	
	static void saveCategoryPref(Context context, int appWidgetId, int category) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putInt(PREF_CURRENT_CATEGORY_KEY + appWidgetId, category);
        // commit writes synchronously, so the value is in place before UpdateService reads it.
        prefs.commit();
    }
	static void saveTimePref(Context context, int appWidgetId, int time) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putInt(PREF_TIME_KEY + appWidgetId, time);
        prefs.commit();
    }
    static int loadCategoryPref(Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to category index 1 when the widget has nothing stored.
        return prefs.getInt(PREF_CURRENT_CATEGORY_KEY + appWidgetId, 1);
    }
    static int loadCategoryPrefs(Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Same key, but -1 when nothing is stored, which lets a caller tell "never configured"
        // apart from a real index.
        return prefs.getInt(PREF_CURRENT_CATEGORY_KEY + appWidgetId, -1);
    }
    static int loadTimePrefInt(Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the raw list index (default 2), as used by the dialog and subtitle.
        return prefs.getInt(PREF_TIME_KEY + appWidgetId, 2);
    }
    static int loadTimePref(Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Turns the stored index into a value through the parallel R.array.w_time_int; index 2
        // reads the third entry, so the two arrays must have the same length and order.
        return context.getResources().getIntArray( R.array.w_time_int )[prefs.getInt(PREF_TIME_KEY + appWidgetId, 2)];
    }
    /**
     * Removes both keys for one widget; the provider calls it from onDeleted so stale settings
     * don't pile up.
     */
    static void deleteTypePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.remove(PREF_CURRENT_CATEGORY_KEY + appWidgetId);
        prefs.remove(PREF_TIME_KEY + appWidgetId);
        prefs.commit();
    }
    
    /**
     * Updates the visible subtitle and stores the index together, keeping screen and preferences
     * in step.
     */
    private void categorySelected(int which){
    	TextView tv = (TextView) this.findViewById(R.id.settings_general_widget_category_subtitle);
        tv.setText(getResources().getStringArray( R.array.wcategories_array )[which]);
        saveCategoryPref(this, mAppWidgetId, which);
    }
    
    private void updateSelected(int which){
    	TextView tv = (TextView) this.findViewById(R.id.settings_general_widget_update_subtitle);
        tv.setText(getResources().getStringArray( R.array.w_time )[which]);
        saveTimePref(this, mAppWidgetId, which);
    }
	    
    @Override
    public void finish()
    {
        // Plays the fade-out on every exit path, including Accept and the Up button.
        super.finish();
        overridePendingTransition( 0, R.anim.fadeout );
    }
    
    private void resetAll(){
    	categorySelected(1);
        updateSelected(2);
    }
}
