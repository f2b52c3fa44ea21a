/*
 * Refreshes home-screen widgets from a shared static queue of widget ids, guarded by sLock.
 * Callers queue ids through requestUpdate, and ACTION_UPDATE_ALL queues every HotAppWidgetProvider
 * widget. onStartCommand starts at most one worker thread at a time. run() drains the queue,
 * fetches a random item for each widget's saved category, and applies RemoteViews built by
 * HotAppWidgetProvider. When the queue is empty, it sets a one-shot alarm that sends
 * ACTION_UPDATE_ALL again after the largest saved interval, then stops the service.
 */
package com.taltefen.hdwallpapers.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RemoteViews;

import com.taltefen.hdwallpapers.activity.HotAppWidgetConfigure;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.ItemsByCategoryResponse;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.widget.HotAppWidgetProvider;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class UpdateService extends Service implements Runnable {

	/**
	 * Pending widget ids in FIFO order; requestUpdate skips ids already queued, so a widget is
	 * processed once per pass.
	 */
	@NonNull
	private final static Queue<Integer> sAppWidgetIds = new LinkedList<>();
	private final static Object sLock = new Object();

	public static final String ACTION_UPDATE_ALL = "com.taltefen.hdwallpapers.UPDATE_ALL";
	
	/**
	 * This is cleared under sLock in the same step that finds the queue empty. An id queued after
	 * that step therefore makes the next onStartCommand start a fresh thread.
	 */
	private static boolean sThreadRunning = false;

	/** Unique ID of this installation, sent with item requests */
	@Nullable
	private String uuid;

	/** {@inheritDoc} */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Request an update to all the given {@link AppWidgetManager} ids.
	 */
	public static void requestUpdate(@NonNull int[] appWidgetIds) {
		synchronized (sLock) {
			for (int appWidgetId : appWidgetIds) {
				// contains() scans the whole list, which keeps a widget id from appearing twice.
				if (!sAppWidgetIds.contains(appWidgetId)) {
					sAppWidgetIds.add(appWidgetId);
				}
			}
		}
	}

	/**
	 * Check whether queued widget ids remain; clears the running flag when none do.
	 */
	private static boolean hasMoreUpdates() {
		synchronized (sLock) {
			boolean has = !sAppWidgetIds.isEmpty();
			if (!has) sThreadRunning = false;
			return has;
		}
	}

	/**
	 * Nab the next appWidgetId to update, or 0 if the queue is empty.
	 */
	private static int getNextUpdate() {
		synchronized (sLock) {
			// peek() guards poll() so an empty queue yields 0 instead of unboxing null; 0 equals
			// AppWidgetManager.INVALID_APPWIDGET_ID, so run() skips it.
			return sAppWidgetIds.peek() == null ? 0 : sAppWidgetIds.poll();
		}
	}

	@Override
	public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.d("UpdateService", "onStartCommand startID:" + startId);
		if (ACTION_UPDATE_ALL.equals(intent.getAction())) {
			Log.d("UpdateService", "Requested UPDATE_ALL action");
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			int[] ids1x1 = manager.getAppWidgetIds(new ComponentName(this, HotAppWidgetProvider.class));
			if (ids1x1 != null && ids1x1.length > 0) {
				requestUpdate(ids1x1);
				Log.d("UpdateService", "Requested UPDATE_ALL action");
			} else {
				// With no widgets placed, the method returns without queuing anything or starting
				// a thread.
				return START_REDELIVER_INTENT;
			}
		}
		
		synchronized (sLock) {
			if (!sThreadRunning) {
				sThreadRunning = true;
				new Thread(this).start();
			}
		}

		// START_REDELIVER_INTENT has the system redeliver the last intent if the process is killed
		// before stopSelf.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
		uuid = Installation.id(this);
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		Log.d("UpdateService", "Processing thread started");
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

		// Largest saved interval among processed widgets, used for the next alarm; if no widget is
		// processed, it stays 0 and the alarm time is the current time.
		int thebiggestUpdateInterval = 0;
		
		while (hasMoreUpdates()) {
			PhotoItem photoitem = null;

			final int appWidgetId = getNextUpdate();
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				
				int updateinterval = HotAppWidgetConfigure.loadTimePref(UpdateService.this, appWidgetId);
				if (updateinterval > thebiggestUpdateInterval) thebiggestUpdateInterval = updateinterval;

				int cat = HotAppWidgetConfigure.loadCategoryPrefs(UpdateService.this, appWidgetId);
				// A saved category of -1 means the widget is unconfigured, so it is skipped.
				boolean isConfigured = (cat != -1);

				boolean shouldUpdate = true;
				// Only widgets with a configured category are updated; others
				// remain unconfigured until the user configures them.
				if (isConfigured) {
					if (shouldUpdate) {
						// Fetch a random item from the configured category.
						try {
							ItemsByCategoryResponse mItem = ServiceGenerator.getIntance().getRandomItemByCategorySync(cat, uuid).execute().body();

							if (mItem != null) {
								if (mItem.data != null && !mItem.data.isEmpty()) {
									photoitem = mItem.data.get(0);
									photoitem.setCategories(AppConf.parseCats(photoitem, getResources()));
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Did we successfully download an update for this widget?
					if (photoitem != null) {
						// Build the widget update for this item
						final RemoteViews updateViews = HotAppWidgetProvider.buildUpdate(UpdateService.this, appWidgetId, photoitem);
						// If valid update, apply it
						if (updateViews != null) {
							appWidgetManager.updateAppWidget(appWidgetId, updateViews);
						}
					}
				}
				
			}
		}

		Intent updateIntent = new Intent(UpdateService.ACTION_UPDATE_ALL);
		updateIntent.setClass(UpdateService.this, UpdateService.class);
		// Request code 0 with no flags returns the same PendingIntent for an equal intent, so each
		// set() replaces the previous alarm.
		final PendingIntent pendingIntent = PendingIntent.getService(UpdateService.this, 0 /* no requestCode */,
				updateIntent, 0 /* no flags */);

		// The saved interval is added directly to a millisecond timestamp.
		long nextUpdate = System.currentTimeMillis() + thebiggestUpdateInterval;
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC does not wake the device; the alarm is delivered once the device is next awake.
		alarmManager.set(AlarmManager.RTC, nextUpdate, pendingIntent);
		
		stopSelf();
	}

}
