/*
 * Refreshes every home-screen widget of HotAppWidgetProvider with a random photo and then
 * schedules the next round. onStartCommand puts the widget ids into a static queue guarded by
 * sLock and starts one worker thread unless one is already running. run drains that queue and, for
 * each configured widget, makes one synchronous HTTP call, turns the first JSON result into a
 * PhotoItem and hands it to HotAppWidgetProvider.buildUpdate. Once the queue is empty, the worker
 * sets an RTC_WAKEUP alarm that restarts the service with ACTION_UPDATE_ALL, then stops the
 * service.
 */
package com.taltefen.hdwallpapers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateService extends Service implements Runnable {
	public static final String ACTION_UPDATE_ALL = "com.taltefen.hdwallpapers.UPDATE_ALL";
	/**
	 * Reset to null before each widget's request, so a failed fetch has nothing left over from the
	 * previous widget to draw.
	 */
	PhotoItem photoitem = null;
	private static Object sLock = new Object();
	/**
	 * Set in onStartCommand when a worker starts and cleared only in hasMoreUpdates when the queue
	 * is found empty, both under sLock, so a second worker is never started while one is still
	 * draining.
	 */
	private static boolean sThreadRunning = false;
	private static Queue<Integer> sAppWidgetIds = new LinkedList<Integer>();

	/**
	 * Only enqueues the ids, and nothing is processed until onStartCommand starts the worker.
	 * Duplicate ids are kept, so a widget queued twice is updated twice.
	 */
	public static void requestUpdate(int[] appWidgetIds) {
		synchronized (sLock) {
			for (int appWidgetId : appWidgetIds) {
				sAppWidgetIds.add(appWidgetId);
			}
		}
	}

	/**
	 * The flag is cleared in the same locked block as the empty check, so ids added afterwards are
	 * picked up by a fresh worker on the next onStartCommand.
	 */
	private static boolean hasMoreUpdates() {
		synchronized (sLock) {
			boolean hasUpdates = !sAppWidgetIds.isEmpty();
			if (!hasUpdates)
				sThreadRunning = false;
			return hasUpdates;
		}
	}

	/**
	 * Returns 0 for an empty queue; the worker calls it only right after hasMoreUpdates returned
	 * true.
	 */
	private static int getNextUpdate() {
		synchronized (sLock) {
			int id = 0;

			if (sAppWidgetIds.peek() == null)
				id = 0;
			else
				id = sAppWidgetIds.poll();

			return id;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// Any other intent skips the id lookup but still reaches the worker start below, which
		// then processes whatever requestUpdate queued.
		if (ACTION_UPDATE_ALL.equals(intent.getAction())) {
			final AppWidgetManager manager = AppWidgetManager
					.getInstance(this);
			final int[] appWidgetIds = manager
					.getAppWidgetIds(new ComponentName(this,
							HotAppWidgetProvider.class));

			// With no widgets placed, this start neither launches a worker nor schedules an alarm.
			if ((appWidgetIds == null) || (appWidgetIds.length <= 0)) {
				return Service.START_REDELIVER_INTENT;
			}
			requestUpdate(appWidgetIds);
		}

		synchronized (sLock) {
			if (!sThreadRunning) {
				sThreadRunning = true;
				new Thread(this).start();
			}
		}
		// START_REDELIVER_INTENT asks the system to restart the service with the same intent if it
		// is killed before stopping itself.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {

		final AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this);
		// Keeps the largest interval across all queued widgets, configured or not, because only
		// one alarm is set for the next round.
		int thebiggestUpdateInterval = 0;

		while (hasMoreUpdates()) {
			int appWidgetId = getNextUpdate();

			int updateinterval = HotAppWidgetConfigure.loadTimePref(this,
					appWidgetId);

			if (updateinterval > thebiggestUpdateInterval) {
				thebiggestUpdateInterval = updateinterval;
			}

			int categoryIndex = HotAppWidgetConfigure.loadCategoryPrefs(this,
					appWidgetId);

			// A category index of -1 marks a widget with no saved category. Such a widget is
			// skipped, but its interval was already counted above.
			boolean isConfigured = categoryIndex != -1;

			if (isConfigured) {

				boolean shouldUpdate = true;

				if (shouldUpdate) {
					// The URL is the domain string, then the category's API path, then "0"; for
					// category 0 the suffix is Installation.id instead.
					String url = getResources().getString(R.string.domain)
							+ getResources().getStringArray(
									R.array.api_random_categories_itemNoGirls)[categoryIndex]
							+ "0";
					if (categoryIndex == 0)
						url = getResources().getString(R.string.domain)
								+ getResources()
										.getStringArray(
												R.array.api_random_categories_itemNoGirls)[categoryIndex]
								+ Installation
										.id(UpdateService.this);

					photoitem = null;

					JSONObject json = ((HdApplication) getApplication())
							.getHttpUtil().getSync(url);
					// A null response, an object holding the error key, or a missing result array
					// all leave photoitem null, so the widget is simply not redrawn this round.
					if (json != null) {

						if (!json.has(getResources().getString(
								R.string.error_result))) {

							JSONObject arrayholder = json
									.optJSONObject(getResources().getString(
											R.string.api_result));
							JSONArray data = arrayholder == null ? null : arrayholder
									.optJSONArray(getResources().getString(
											R.string.api_result_objects));

							// isNull(0) is also true for an empty array, so only a first entry
							// that holds a value becomes a PhotoItem.
							if (data != null && !data.isNull(0)) {
								JSONObject newsitemobj = data.optJSONObject(0);

								photoitem = new PhotoItem(
										newsitemobj.optString("id"),
										newsitemobj.optString("photo"),
										newsitemobj.optInt("rating"),
										AppConf.checkHD(newsitemobj.optInt(
												"hashd", 0)), getResources(),
										newsitemobj.optString("resolution"),
										newsitemobj.optString("size")

								);
								photoitem.setCategories(parseCats(newsitemobj));

							}

						}
					}
				}
				if (photoitem != null) {
					final RemoteViews updateViews = HotAppWidgetProvider
							.buildUpdate(this, appWidgetId, photoitem);
					if (updateViews != null)
						appWidgetManager.updateAppWidget(appWidgetId,
								updateViews);
				}
			}
		}
		Intent i = new Intent(ACTION_UPDATE_ALL);
		i.setClass(this, UpdateService.class);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		long now = System.currentTimeMillis();
		// The interval is added to epoch milliseconds, so it is taken as milliseconds: 3600000
		// sets the alarm one hour ahead, and 0 (no widget had a positive interval) sets it for
		// now.
		long next = now + thebiggestUpdateInterval;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The PendingIntent uses request code 0 and the same intent each round, so each new alarm
		// replaces the previous one instead of stacking.
		am.set(AlarmManager.RTC_WAKEUP, next, pi);
		stopSelf();
	}

	// build a comma-separated list of category names
	private String parseCats(JSONObject json) {
		// Each flag equal to 1 appends the name at a fixed index of categories_array, from index 2
		// upward; for example, cat_cars and cat_sky set give all[7] + ", " + all[23] once the
		// trailing separator is cut.
		String[] all = getResources().getStringArray(R.array.categories_array);
		String cat = "";
		if (json.optInt("cat_abstract") == 1) {
			cat = cat + all[2] + ", ";
		}
		if (json.optInt("cat_android") == 1) {
			cat = cat + all[3] + ", ";
		}
		if (json.optInt("cat_animals") == 1) {
			cat = cat + all[4] + ", ";
		}
		if (json.optInt("cat_anime") == 1) {
			cat = cat + all[5] + ", ";
		}
		if (json.optInt("cat_aviation") == 1) {
			cat = cat + all[6] + ", ";
		}
		if (json.optInt("cat_cars") == 1) {
			cat = cat + all[7] + ", ";
		}
		if (json.optInt("cat_city") == 1) {
			cat = cat + all[8] + ", ";
		}
		if (json.optInt("cat_dark") == 1) {
			cat = cat + all[9] + ", ";
		}
		if (json.optInt("cat_fantasy") == 1) {
			cat = cat + all[10] + ", ";
		}
		if (json.optInt("cat_flowers") == 1) {
			cat = cat + all[11] + ", ";
		}
		if (json.optInt("cat_food") == 1) {
			cat = cat + all[12] + ", ";
		}
		if (json.optInt("cat_games") == 1) {
			cat = cat + all[13] + ", ";
		}
		if (json.optInt("cat_girls") == 1) {
			cat = cat + all[14] + ", ";
		}
		if (json.optInt("cat_holidays") == 1) {
			cat = cat + all[15] + ", ";
		}
		if (json.optInt("cat_love") == 1) {
			cat = cat + all[16] + ", ";
		}
		if (json.optInt("cat_macro") == 1) {
			cat = cat + all[17] + ", ";
		}
		if (json.optInt("cat_minimalism") == 1) {
			cat = cat + all[18] + ", ";
		}
		if (json.optInt("cat_movies") == 1) {
			cat = cat + all[19] + ", ";
		}
		if (json.optInt("cat_moto") == 1) {
			cat = cat + all[20] + ", ";
		}
		if (json.optInt("cat_nature") == 1) {
			cat = cat + all[21] + ", ";
		}
		if (json.optInt("cat_men") == 1) {
			cat = cat + all[22] + ", ";
		}
		if (json.optInt("cat_sky") == 1) {
			cat = cat + all[23] + ", ";
		}
		if (json.optInt("cat_space") == 1) {
			cat = cat + all[24] + ", ";
		}
		if (json.optInt("cat_sport") == 1) {
			cat = cat + all[25] + ", ";
		}
		if (json.optInt("cat_hitech") == 1) {
			cat = cat + all[26] + ", ";
		}
		if (json.optInt("cat_water") == 1) {
			cat = cat + all[27] + ", ";
		}
		if (json.optInt("cat_other") == 1) {
			cat = cat + all[28] + ", ";
		}
		// Cuts the final ", "; an empty string means no flag was 1 and becomes "Unknown".
		if (cat.length() > 2) {
			cat = cat.substring(0, cat.length() - 2);
		} else
			cat = "Unknown";

		return cat;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is only ever started.
		return null;
	}

}
