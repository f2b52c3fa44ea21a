/*
 * Provides a navigation-drawer screen shell: subclasses call getBinding, which wires the drawer
 * and inflates their layout into the shared fragment holder. A drawer tap stores a Runnable in
 * mPendingRunnable and closes the drawer, and onDrawerClosed then posts it on mHandler, so
 * navigation and theme changes start only once the drawer has shut. Night mode is kept in the
 * application object, where 0 follows the system, 1 is on and 2 is off, and a change seen in
 * onResume rebuilds the activity. The chosen section persists in the "section" preference, and
 * screen and bar sizes are cached for subclasses.
 */
package com.taltefen.hdwallpapers.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.GenericViewBinding;
import com.taltefen.hdwallpapers.fragment.AboutDialog;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.ViewUtils;

public class BaseDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener {


    private final String TAG = BaseDrawerActivity.class.getSimpleName();

    /**
     * Created only when initDrawer runs with homeAsBack false, so it stays null on screens that
     * show a back arrow; every use checks for null.
     */
    @Nullable
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * Usable display size without system decorations, set by initScreenSizes; the Real fields
     * include them on Lollipop and later.
     */
    protected int screenHeight;
    protected int screenRealHeight;
    protected int screenWidth;
    protected int screenRealWidth;

    /**
     * A value of 1 checks the favorites item and any other value checks the explore item; the -1
     * default is replaced from the preference in onCreate.
     */
    protected int mSection = -1;
    protected MenuItem mRemoveAdsMenuItem, mFavoriteItem, mExploreMenuItem, mNightItem;
    protected SwitchCompat mNightButton;
    protected GenericViewBinding mGenericViewBinding;
    /**
     * Pixel heights filled by getActionBarAndNavigationHeight when the drawer is wired, and again
     * on every configuration change.
     */
    protected int mNavBarHeight = 0;
    protected int mActionBarHeight = 0;
    /**
     * Night mode captured in onCreate; onResume compares it with the application's current value
     * to detect a change made while this screen was in the background.
     */
    private int mPreviousNightMode = 2;
    Handler mHandler;
    /**
     * Action queued by a drawer tap, then run and cleared in onDrawerClosed; a second tap before
     * the drawer closes replaces it.
     */
    Runnable mPendingRunnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenSizes();

        mSection = AppConf.getIntPref(this, "section", 0);

        // The generic layout must be set here before any getBinding call, because getBinding
        // inflates into its fragmentHolder and initDrawer reads its drawer views.
        mGenericViewBinding = DataBindingUtil.setContentView(this, R.layout.generic_view);
        mHandler = new Handler();
        mPendingRunnable =  null;
        mPreviousNightMode = ((HdApplication)getApplication()).getNightMode();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A different mode means the current theme is stale, so the activity is recreated and the
        // menu refresh below is skipped.
        if (mPreviousNightMode != ((HdApplication)getApplication()).getNightMode()) {

            recreate();

        } else {

            // Mode 0 follows the system, so the manual toggle is disabled; mNightItem is non-null
            // only after initDrawer has run with a drawer present.
            if (mNightItem != null) {
                if (((HdApplication) getApplication()).getNightMode() == 0) {
                    mNightItem.setEnabled(false);
                    mNightButton.setEnabled(false);
                } else {
                    mNightItem.setEnabled(true);
                    mNightButton.setEnabled(true);
                }
            }

            if (mRemoveAdsMenuItem != null) {
                // Hidden for premium users and re-checked on every resume, so a purchase completed
                // on another screen takes effect here.
                mRemoveAdsMenuItem.setVisible(!AppConf.getPremium(this));
            }

        }
    }

    public ViewDataBinding getBinding(int layout) {
        return getBinding(layout, true);
    }

    /**
     * Wires the drawer first so the menu fields are ready, then inflates the layout attached to
     * the fragment holder and returns its binding; with homeAsBack true no drawer toggle is
     * created. Each call registers this activity as a drawer listener again.
     */
    public ViewDataBinding getBinding(int layout, boolean homeAsBack) {

        initDrawer(homeAsBack);
        return DataBindingUtil.inflate(getLayoutInflater(),
                layout, mGenericViewBinding.fragmentHolder, true);
    }

    private void initScreenSizes() {

        Point s = new Point();
        Point rs = new Point();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // getRealSize includes the status and navigation bars; below Lollipop both points receive
        // the usable size, so the real and usable fields are equal there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wm.getDefaultDisplay().getRealSize(rs);
            wm.getDefaultDisplay().getSize(s);
        } else {
            wm.getDefaultDisplay().getSize(rs);
            wm.getDefaultDisplay().getSize(s);
        }

        screenWidth = s.x;
        screenHeight = s.y;

        screenRealWidth = rs.x;
        screenRealHeight = rs.y;
    }

    private void initDrawer(boolean homeAsBack) {
        // Layouts without a drawer skip all wiring, which leaves the menu item fields and
        // mNightButton null.
        if (mGenericViewBinding.drawerLayout != null) {
            if (!homeAsBack) {
                mDrawerToggle = new ActionBarDrawerToggle(this,
                        mGenericViewBinding.drawerLayout, R.string.drawer_open, R.string.drawer_close);
                mGenericViewBinding.drawerLayout.addDrawerListener(mDrawerToggle);
                mDrawerToggle.syncState();
            }

            mGenericViewBinding.drawerLayout.addDrawerListener(this);
            getActionBarAndNavigationHeight();
            mGenericViewBinding.navigationView.setNavigationItemSelectedListener(this);
            mRemoveAdsMenuItem = mGenericViewBinding.navigationView.getMenu().findItem(R.id.nav_pro);
            mExploreMenuItem = mGenericViewBinding.navigationView.getMenu().findItem(R.id.nav_explore);
            mFavoriteItem = mGenericViewBinding.navigationView.getMenu().findItem(R.id.nav_fav);
            mNightItem = mGenericViewBinding.navigationView.getMenu().findItem(R.id.nav_night_mode);

            // The night menu item carries a SwitchCompat as its action view, and
            // checkNightModeSwitch needs it set before it runs.
            mNightButton = (SwitchCompat) MenuItemCompat.getActionView(mNightItem);
            // Both branches sync the switch state, but only modes 1 and 2 attach a click handler
            // to it.
            if (((HdApplication) getApplication()).getNightMode() == 0) {
                checkNightModeSwitch();
            } else {
                checkNightModeSwitch();
                mNightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the switch at once: from mode 1 it shows off, from any other mode
                        // it shows on; the stored mode changes only after the drawer closes.
                        mNightButton.setChecked(((HdApplication)getApplication()).getNightMode() != 1);
                        mPendingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The mode is read again when the Runnable runs: mode 2, for
                                // example, gives true, so navigationNightMode stores 1 and applies
                                // night.
                                navigationNightMode(((HdApplication)getApplication()).getNightMode() != 1);
                            }
                        };
                        mGenericViewBinding.drawerLayout.closeDrawer(GravityCompat.START);
                    }
                });
            }

            checkMenuSection();

        }
    }

    /**
     * Checks exactly one of the two section items; it dereferences both, so it needs initDrawer to
     * have found them.
     */
    void checkMenuSection() {
        if (mSection == 1) {
            mExploreMenuItem.setChecked(false);
            mFavoriteItem.setChecked(true);
        } else {
            mFavoriteItem.setChecked(false);
            mExploreMenuItem.setChecked(true);
        }
    }

    /**
     * Persists the section so the next onCreate of any drawer screen restores the same checked
     * item.
     */
    void changeSection(int section) {
        mSection = section;
        AppConf.saveIntPref(this, "section", mSection);
        checkMenuSection();
    }

    private void getActionBarAndNavigationHeight() {

        // Calculate ActionBar height
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts that dimension to pixels using
        // the current display metrics.
        getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        mNavBarHeight = AppConf.getNavigationBarHeight(this);

        // The bar height is zeroed in multi-window mode on N and later, or on Lollipop through M
        // when ViewUtils reports the bar is not at the bottom; older releases keep the AppConf
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                mNavBarHeight = 0;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(!ViewUtils.isNavBarOnBottom(this)) { // nav bar is not on the bottom
                mNavBarHeight = 0;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer and leaves the screen only when the drawer is
        // already closed.
        if (mGenericViewBinding.drawerLayout != null &&
                mGenericViewBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            mGenericViewBinding.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        // Listeners are detached before super.onDestroy so the drawer keeps no callback into this
        // activity; the toggle exists only on screens without a back arrow.
        if (mGenericViewBinding.drawerLayout != null ) {
            if (mDrawerToggle != null ) {
                mGenericViewBinding.drawerLayout.removeDrawerListener(mDrawerToggle);
            }
            mGenericViewBinding.drawerLayout.removeDrawerListener(this);
        }

        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Without a drawer there is no close event to run a queued action, so the tap is consumed
        // and nothing is queued.
        if (mGenericViewBinding.drawerLayout == null) {
            return true;
        }

        switch (menuItem.getItemId()) {
            case R.id.nav_explore:

                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        navigateExplore();
                    }
                };

                break;
            case R.id.nav_fav:

                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        navigateFavorite();
                    }
                };

                break;
            case R.id.nav_night_mode:

                // Updates the switch right away, matching the switch's own click handler, while
                // the actual mode change waits for the drawer to close.
                mNightButton.setChecked(((HdApplication)getApplication()).getNightMode() != 1);

                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        navigationNightMode(((HdApplication)getApplication()).getNightMode() != 1);
                    }
                };

                break;
            case R.id.nav_settings:

                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory("MainScreen")
                                .setAction("Drawer")
                                .setLabel("PreferencesActivity")
                                .build());
                        startActivity(new Intent(BaseDrawerActivity.this, PreferencesActivity.class));
                        overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                    }
                };

                break;
            case R.id.nav_pro:

                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        navigatePro();
                    }
                };

                break;
            case R.id.nav_rate:

                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        rateNow();
                    }
                };

                break;
            case R.id.nav_about:

                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory("MainScreen")
                                .setAction("Drawer")
                                .setLabel("About")
                                .build());
                        DialogFragment newFragment = AboutDialog.newInstance();
                        newFragment.show(getSupportFragmentManager(), "dialog2");
                    }
                };
                break;
            default:
                break;
        }
        // Closing the drawer leads to onDrawerClosed, which posts whichever Runnable the switch
        // above stored.
        mGenericViewBinding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Logs the choice, stores AppCompat's night on or off mode in the application, which reads it
     * back as 1 or 2, then has the AppCompat delegate apply the new day/night setting to this
     * activity.
     */
    void navigationNightMode(boolean nightMode) {
        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("MainScreen")
                .setAction("Drawer")
                .setLabel("Night Mode " + (nightMode ? "ON" : "OFF"))
                .build());

        ((HdApplication)getApplication()).setNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        getDelegate().applyDayNight();
    }

    void navigateExplore() {
        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("MainScreen")
                .setAction("Drawer")
                .setLabel("ExploreFragment")
                .build());
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so MainActivity
        // starts alone; extra_section 0 selects explore, 1 favorites, and 2 is sent by
        // navigatePro.
        Intent intent = new Intent(BaseDrawerActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("extra_section", 0);
        startActivity(intent);
        // The activity finishes, and the fade override replaces the default transition for the
        // switch to MainActivity.
        finish();
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
    }

    void navigateFavorite() {
        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("MainScreen")
                .setAction("Drawer")
                .setLabel("FavouritesFragment")
                .build());
        Intent intent = new Intent(BaseDrawerActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("extra_section", 1);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
    }

    void navigatePro() {
        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("MainScreen")
                .setAction("Drawer")
                .setLabel("Remove Ads")
                .build());
        Intent intent = new Intent(BaseDrawerActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("extra_section", 2);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation or resizing changes display and bar sizes, so the cached values are recomputed
        // and the toggle is handed the new configuration.
        initScreenSizes();

        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }

        // Update NavigationBar height
        getActionBarAndNavigationHeight();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after restoration lets the toggle icon match a drawer whose open state came back
        // from saved state.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    public void rateNow() {
        ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("MainScreen")
                .setAction("Drawer")
                .setLabel("RateApp")
                .build());
        // Opens the store listing for this package name through ACTION_VIEW and lets the system
        // choose the handler.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
    }

    public void rateLater() {
        // Only records the choice through AppConf; nothing in this method reschedules a prompt.
        AppConf.setRateLate(this, true);
    }

    void setDrawerEnabled(boolean enabled)
    {
        if (mGenericViewBinding.drawerLayout == null) {
            return;
        }

        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut against user gestures, and
        // LOCK_MODE_UNLOCKED allows them again.
        if (!enabled) {
            mGenericViewBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mGenericViewBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Same check as onBackPressed, but it reports whether it consumed the press, so callers can
     * run their own back handling when it returns false.
     */
    boolean safeBackPress() {
        if (mGenericViewBinding.drawerLayout != null &&
                mGenericViewBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            mGenericViewBinding.drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }

        return false;
    }

    void openLicenseInfo(PhotoItem item) {

        // A null item opens nothing and logs nothing.
        if (item == null) {
            return;
        }

        // Any exception on the Custom Tabs path falls back to a plain ACTION_VIEW intent with the
        // same address; each path logs its own analytics label.
        try {//Using Custom Tabs
            ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Details")
                    .setAction("Menu")
                    .setLabel("License Chrome Custom Tabs")
                    .build());
            final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            intentBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.wallp_primary_600));
            CustomTabsIntent customTabsIntent = intentBuilder.build();
            customTabsIntent.launchUrl(this,
                    Uri.parse(item.license != null ? item.license_link : "https://creativecommons.org/licenses/by/4.0/"));
        } catch (Exception e) {
            ((HdApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Details")
                    .setAction("Menu")
                    .setLabel("License web view")
                    .build());
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(item.license != null ? item.license_link : "https://creativecommons.org/licenses/by/4.0/"));
            startActivity(intent);
            overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Re-syncs the switch each time the drawer opens, so it reflects mode changes made on
        // other screens or by the system.
        checkNightModeSwitch();
    }

    /**
     * In mode 0 the switch mirrors the night bits of the current configuration, so
     * UI_MODE_NIGHT_YES shows it checked; in other modes it is checked only for mode 1.
     */
    private void checkNightModeSwitch() {

        if (((HdApplication) getApplication()).getNightMode() == 0) {
            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            mNightButton.setChecked(nightModeFlags == Configuration.UI_MODE_NIGHT_YES);
        } else {
            mNightButton.setChecked(((HdApplication) getApplication()).getNightMode() == 1);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Posting defers the action until after this callback returns; clearing the field means a
        // later close without a new tap runs nothing.
        if (mPendingRunnable != null) {
            mHandler.post(mPendingRunnable);
            mPendingRunnable = null;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
