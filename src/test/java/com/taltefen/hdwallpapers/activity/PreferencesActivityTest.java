/*
 * Tests for the settings screen. Each test clicks a row and checks what that row leads to: a
 * stored AppConf or application value, a toast, a started intent, a dialog fragment or a server
 * request. A fresh ApiServer per test holds a token map and a request log for the notification and
 * reset rows. Some rows read settings when the activity is built, so tests that change AppConf
 * first open a new activity to see the effect, as the wear row shows. Started intents are taken
 * from the activity's shadow one at a time, in click order.
 */
package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.handles;
import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.service.HotWallpaperService;
import com.taltefen.hdwallpapers.util.AppConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    private static PreferencesActivity open() {
        return Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    }

    @Test
    public void theNightModeDialogStoresTheModeTheDrawerReads() {
        PreferencesActivity activity = open();
        HdApplication app = (HdApplication) activity.getApplication();
        // The dialog's item index becomes the application's night mode, and the subtitle shows the
        // option string at that index.
        activity.findViewById(R.id.settingsGeneralNight).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0);
        assertEquals(0, app.getNightMode());
        assertEquals(activity.getResources().getStringArray(R.array.night_mode_options)[0],
                ((TextView) activity.findViewById(R.id.settingsGeneralNightSubtitle)).getText().toString());

        // A second pick checks the value really changes, not just that 0 was the default.
        activity.findViewById(R.id.settingsGeneralNight).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals(1, app.getNightMode());
    }

    @Test
    public void clearingTheCacheSaysSo() {
        PreferencesActivity activity = open();
        activity.findViewById(R.id.settingsGeneralCache).performClick();
        assertEquals(activity.getString(R.string.settings_cache_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsSubscribeWithARegisteredTokenAndOtherwiseTurnBack() {
        PreferencesActivity activity = open();
        // With no token registered, the stored subscription ends true and the switch checked, yet
        // an unknown-error toast shows and nothing reaches the server.
        activity.findViewById(R.id.settingsGeneralNotifications).performClick();
        assertTrue(AppConf.getSubscription(activity));
        assertTrue(((CompoundButton) activity.findViewById(R.id.settingsNotificationsState)).isChecked());
        assertEquals(activity.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        // The server knows token-1 as subscribed and the app has it as its last token, so the next
        // click goes to the server.
        server.tokens.put("token-1", true);
        AppConf.setLastToken(activity, "token-1");
        activity.findViewById(R.id.settingsGeneralNotifications).performClick();
        waitFor(() -> !AppConf.getSubscription(activity));
        // The switch-off sends a subscribe request ending in 0 and the server marks the token off;
        // the next click turns it back on at both ends.
        assertTrue(server.requests.contains("/api/v3/subscribe/token-1/0"));
        assertFalse(server.tokens.get("token-1"));
        activity.findViewById(R.id.settingsGeneralNotifications).performClick();
        waitFor(() -> AppConf.getSubscription(activity));
        assertTrue(server.tokens.get("token-1"));
    }

    @Test
    public void feedbackVideoShareOtherAppsResetAndAbout() {
        PreferencesActivity activity = open();
        handles(activity, new Intent(Intent.ACTION_SENDTO, android.net.Uri.fromParts("mailto", "support@wallpapers.example", null)));
        handles(activity, new Intent(Intent.ACTION_SEND).setType("text/plain"));
        handles(activity, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));

        activity.findViewById(R.id.settingsAboutFeedback).performClick();
        // Uri.fromParts encodes the at sign in the address as %40 in the data string.
        assertEquals("mailto:support%40wallpapers.example", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.settingsAboutVideo).performClick();
        assertEquals("vnd.youtube:Bz399fRamLU", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.settingsAboutFriends).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the R.string.frineds string unchanged.
        assertEquals(activity.getString(R.string.frineds), share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.settingsAboutOtherApps).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("developer?id="));

        // Reset is tested on an activity opened after subscription was set off locally and on the
        // server; reset turns the stored subscription back on.
        AppConf.setSubscription(activity, false);
        server.tokens.put("token-1", false);
        AppConf.setLastToken(activity, "token-1");
        PreferencesActivity unsubscribed = open();
        unsubscribed.findViewById(R.id.settingsReset).performClick();
        waitFor(() -> AppConf.getSubscription(unsubscribed));

        activity.findViewById(R.id.settingsAboutAbout).performClick();
        // Fragment commits are asynchronous, so pending transactions are run before looking the
        // dialog up by tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog2") != null);
    }

    @Test
    public void wearLiveWallpaperWidgetsAndDaydreamEntries() throws Exception {
        PreferencesActivity activity = open();
        // The wear row stays GONE until wear updates are on, and only an activity opened after the
        // change shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.settingsWear).getVisibility());
        AppConf.setWearUpdates(activity, true);
        PreferencesActivity withWatch = open();
        assertEquals(View.VISIBLE, withWatch.findViewById(R.id.settingsWear).getVisibility());
        withWatch.findViewById(R.id.settingsWear).performClick();
        assertEquals(WearPreferencesActivity.class.getName(), shadowOf(withWatch).getNextStartedActivity().getComponent().getClassName());

        // With the live wallpaper feature on and no live wallpaper set, the row opens the system
        // picker preset to HotWallpaperService.
        shadowOf(activity.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LIVE_WALLPAPER, true);
        handles(activity, new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
        activity.findViewById(R.id.settingsLive).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(activity, HotWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The permission is needed to set the component; once HotWallpaperService is the current
        // wallpaper, the same row opens the wallpaper settings screen instead.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(activity).setWallpaperComponent(new ComponentName(activity, HotWallpaperService.class));
        activity.findViewById(R.id.settingsLive).performClick();
        assertEquals(WallpaperPreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.settingsWidget).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog3") != null);

        handles(activity, new Intent(Settings.ACTION_DREAM_SETTINGS));
        activity.findViewById(R.id.settingsDaydream).performClick();
        assertEquals(Settings.ACTION_DREAM_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // A null here shows the daydream click started only one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
