/*
 * Acts as a screensaver that, once attached to its window, makes the screen bright, interactive
 * and fullscreen, launches DreamActivity in a new task and then ends itself at once.
 */
package com.taltefen.hdwallpapers.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.service.dreams.DreamService;

import com.taltefen.hdwallpapers.activity.DreamActivity;

@SuppressLint("NewApi")
public class HotDream extends DreamService {
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		setScreenBright(true);
		setInteractive(true);
		setFullscreen(true);
		 startActivity(new Intent(this, DreamActivity.class)
		 .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		finish();
	}
}
