/*
 * Runs the app's main screen, which swaps an Explore fragment and a Favorites fragment into one
 * content container and handles the premium purchase that hides the banner ad. onCreate builds the
 * UI and selects a section. It then creates the billing helper, and when a key is available, setup
 * leads to an inventory query whose listener sets mIsPremium, shows or hides the ad, and may start
 * the purchase that an intent extra asked for. A stored launch count picks the first-run intro,
 * rate or pro dialog. While resumed, a broadcast receiver turns download results into snackbars.
 * Snackbar show and dismiss animations share the showSet and dismissSet fields and cancel each
 * other.
 */
package com.taltefen.hdwallpapers.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.bill.IabHelper;
import com.taltefen.hdwallpapers.bill.IabResult;
import com.taltefen.hdwallpapers.bill.Inventory;
import com.taltefen.hdwallpapers.bill.Purchase;
import com.taltefen.hdwallpapers.bill.Security;
import com.taltefen.hdwallpapers.databinding.ActivityMainBinding;
import com.taltefen.hdwallpapers.fragment.ExploreFragment;
import com.taltefen.hdwallpapers.fragment.FavoriteFragment;
import com.taltefen.hdwallpapers.fragment.PhotoFragment;
import com.taltefen.hdwallpapers.fragment.RateDialog;
import com.taltefen.hdwallpapers.fragment.UpdateProDialog;
import com.taltefen.hdwallpapers.util.AppConf;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Serves as the listener for both fragments, handing them the tab layout and app bar and showing
 * their snackbars. It also acts as the click listener for the snackbar retry action.
 */
public class MainActivity extends BaseDrawerActivity
        implements View.OnClickListener, PhotoFragment.onPhotoFragmentListener,
        ExploreFragment.onExploreFragmentListener {

    //region Variable & Constants
    public static final String EXTRA_SECTION = "extra_section";

    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Assigned in onCreate before setupUI, and every later view access in this class goes through
     * it, so it must be set first.
     */
    ActivityMainBinding mBinding;

    /**
     * Holds the snackbar last shown. showSnackBar replaces it, dismissSnackBar clears it, and
     * showSavedSnackbar backs off while it is still shown or queued.
     */
    @Nullable
    private Snackbar mSnackbar = null;

    /**
     * Each branch of selectSection clears the other reference, so at most one of the two is
     * non-null after a replacement; onClick uses whichever is set to retry loading.
     */
    @Nullable
    private WeakReference <ExploreFragment> mExploreFragmentWeakReference;
    @Nullable
    private WeakReference <FavoriteFragment> mFavoriteFragmentWeakReference;

    //region BILLING
    @Nullable
    protected IabHelper mHelper;
    // The helper object
    private static final String SKU_PREMIUM = "com.taltefen.frankclaus.premium";
    /**
     * Passed to launchPurchaseFlow; the result comes back through onActivityResult, which offers
     * it to mHelper before the base class.
     */
    private static final int RC_REQUEST = 10001;
    // (arbitrary) request code for the purchase flow
    protected boolean mIsPremium = false;
    /**
     * -1 until it is read from AppConf on a fresh start; a restored activity never enters the
     * launch-count switch, so it keeps -1.
     */
    private int launchCount = -1;
    /**
     * Set when the activity is started with EXTRA_SECTION 2. The inventory listener consumes it
     * once: it resets the flag and starts the purchase only when the user turned out not to be
     * premium.
     */
    protected boolean becomePro = false;
    //endregion
    //endregion

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is cast to the main layout's type; setupUI, selectSection and every listener
        // below read views from it.
        mBinding = (ActivityMainBinding) getBinding(R.layout.activity_main, false);

        // On API 21 and up, the recent-apps entry gets the main title, the launcher icon and the
        // primary color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(getString(R.string.title_activity_main),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, R.color.wallp_primary_700));
            setTaskDescription(taskDescription);
        }

        // Must run before selectSection, because setupUI installs the toolbar as the action bar
        // that setTitle writes to.
        setupUI();

        // Reading the count only on fresh creation keeps rotations from showing the launch dialogs
        // again.
        if (savedInstanceState == null) {
            launchCount = AppConf.getLaunchCount(this);
        }

        // Can be null, and then the helper below is created but setup never starts, so no
        // inventory is queried and mIsPremium stays false.
        final String base64EncodedPublicKey = whereIsTheFuckingKey();

        if (savedInstanceState != null) {
            // Passes replace as false, so a new fragment is only created if mSection differs from
            // itself; otherwise only the tab visibility, title and app bar are restored.
            selectSection(mSection, false);
        } else {
            // A fresh start always opens Explore with a forced replacement.
            selectSection(0, true);
        }

        // region IabHelper
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        // Setup needs the key; without it, neither the inventory listener nor a purchase result
        // will ever arrive.
        if (base64EncodedPublicKey != null) {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(@NonNull final IabResult result) {
                    // On a failed setup, nothing is queried, so the ad visibility and the menu
                    // keep their current state.
                    if (!result.isSuccess()) {
                        return;
                    }
                    // mHelper can become null here, because onDestroy disposes and clears it
                    // before this asynchronous callback may run.
                    if (mHelper != null) {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });
        }
        // endregion

        //Cancel all notifications drawn
        final NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, so the cancel is guarded.
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }

        // region rateThis
        if (savedInstanceState == null) {
            // Picks a one-off prompt by launch count: 0 opens the drawer and the intro, 4 asks for
            // a rating, and 6 offers the pro upgrade. 8 and 10 ask for a rating again only if the
            // rate-later flag is set. Any other count shows nothing.
            switch (launchCount) {
                case 0:
                    // início do app, abrir drawer e apresentar introdução
                    if (mGenericViewBinding.drawerLayout != null && !mGenericViewBinding.drawerLayout.isDrawerOpen(mGenericViewBinding.navigationView)) {
                            // Opens the drawer only if the drawer layout exists and the navigation
                            // view is not already open.
                            mGenericViewBinding.drawerLayout.openDrawer(mGenericViewBinding.navigationView);
                    }
                    // The intro is started on top of this activity with the same fade used for the
                    // section fragments.
                    final Intent intro = new Intent(this, IntroActivity.class);
                    startActivity(intro);
                    overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                    break;
                // The dialog is shown through the support fragment manager under the tag
                // "dialogRate", the same tag used at counts 8 and 10.
                case 4:
                    final DialogFragment newFragment = RateDialog.newInstance();
                    newFragment.show(getSupportFragmentManager(), "dialogRate");
                    break;
                case 6:
                    // Reads mIsPremium at creation time, before the asynchronous inventory
                    // listener has set it.
                    if(!mIsPremium) {
                        final DialogFragment premiumFragment = UpdateProDialog.newInstance();
                        premiumFragment.show(getSupportFragmentManager(), "dialogPremium");
                    }
                    break;
                case 8:
                    // The flag is cleared before the dialog shows. For example, at count 8 with
                    // the flag set, the dialog appears and the flag becomes false; count 10 then
                    // shows it only if the flag was set again in between.
                    if (AppConf.getRateLater(this)) {
                        AppConf.setRateLate(this, false);
                        final DialogFragment newFragment2 = RateDialog.newInstance();
                        newFragment2.show(getSupportFragmentManager(), "dialogRate");
                    }
                    break;
                case 10:
                    if (AppConf.getRateLater(this)) {
                        AppConf.setRateLate(this, false);
                        final DialogFragment newFragment3 = RateDialog.newInstance();
                        newFragment3.show(getSupportFragmentManager(), "dialogRate");
                    }
                    break;
                default:
                    break;
            }
            // Intent extras are handled only on a fresh start, so a rotation does not repeat the
            // redirect or the pending purchase.
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                // Section 1 replaces the Explore fragment just added with Favorites. Section 2
                // only sets becomePro, because the purchase has to wait for the inventory result.
                // Other values do nothing.
                switch(extras.getInt(EXTRA_SECTION, 0)){
                    case 1:
                        goToFavorites();
                        break;
                    case 2:
                        becomePro = true;
                        break;
                }
                // Records a tracker event when the launching intent carries from_notification set
                // to true.
                if(extras.getBoolean("from_notification", false)){
                    ((HdApplication) getApplication()).getTracker()
                            .send(new HitBuilders.EventBuilder().setCategory("MainScreen")
                                    .setAction("Action")
                                    .setLabel("Launched from Notification").build());
                }
            }
        }
        // endregion
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds a fixed flag to the saved state; onCreate only checks whether the bundle is null
        // and never reads this key.
        outState.putBoolean("saveFake", true);
    }

    private void setupUI() {
        mBinding.contentLayout.setFakeStatusBar(mBinding.fakeStatusBar, mActionBarHeight);

        // Installs the toolbar as the support action bar; the home button enabled below is what
        // mDrawerToggle handles in onOptionsItemSelected.
        setSupportActionBar(mBinding.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        ((ConstraintLayout.LayoutParams) mBinding.adView.getLayoutParams()).setMargins(0, 0, 0, mNavBarHeight);
        // TABLAYOUT E APPBARLAYOUT
        mBinding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Makes the helper strip exactly as tall as the navigation bar, so it fills that area
        // under a snackbar that is lifted above it.
        mBinding.snackbarHelper.getLayoutParams().height = mNavBarHeight;
        // Unselected tabs use the dimmed text color and the selected tab uses white.
        mBinding.tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.white_text_56), Color.WHITE);

        // The menu item may not exist yet. Before the inventory result, mIsPremium is still false,
        // so a present item is left visible.
        if(mRemoveAdsMenuItem != null){
            // Usuário já tem conta premium, remover menu
            mRemoveAdsMenuItem.setVisible(!mIsPremium);
        }
    }

    /**
     * Any section other than 1 falls into the default branch and shows Explore, yet changeSection
     * still receives the raw value. The fragment is replaced only when replace is true or the
     * section differs from mSection.
     */
    private void selectSection(final int section, boolean replace) {
        switch (section) {
            default:
                mBinding.tabLayout.setVisibility(View.VISIBLE);
                // Fades the tab row in from fully transparent, after making it visible so the fade
                // can be seen.
                ObjectAnimator animation = ObjectAnimator.ofFloat(mBinding.tabLayout, View.ALPHA, 0f, 1f);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                animation.start();

                setTitle(getResources().getString(R.string.title_activity_explore));
                // Resets the app bar translation so the toolbar is fully visible even if the
                // previous fragment had scrolled it away.
                mBinding.appbarLayout.setTranslationY(0f);

                // Clears the Favorites reference so that only the current fragment's reference
                // stays set, which onClick relies on.
                if(replace || section != mSection) {
                    if(mFavoriteFragmentWeakReference != null){
                        mFavoriteFragmentWeakReference.clear();
                        mFavoriteFragmentWeakReference = null;
                    }
                    final ExploreFragment exploreFragment = new ExploreFragment();
                    mExploreFragmentWeakReference = new WeakReference <>(exploreFragment);
                    // Replaces the container content with a fade and no back-stack entry, so Back
                    // does not return to the previous section.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out)
                            .replace(R.id.contentLayout, exploreFragment, "ExploreFragment")
                            .disallowAddToBackStack()
                            .commit();

                    ((HdApplication) getApplication()).getTracker()
                            .send(new HitBuilders.EventBuilder()
                                    .setCategory("MainScreen")
                                    .setAction("Drawer")
                                    .setLabel("ExploreFragment")
                                    .build()
                            );
                }
                break;

            case  1:
                // Fades the tab row out and hides it on both end and cancel, so it ends up GONE
                // even if the animation is interrupted.
                animation = ObjectAnimator.ofFloat(mBinding.tabLayout, View.ALPHA, 1f, 0f);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                animation.addListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        mBinding.tabLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mBinding.tabLayout.setVisibility(View.GONE);
                    }
                });
                animation.start();

                setTitle(getResources().getString(R.string.title_activity_favourites));
                // Resets the app bar translation, as in the Explore branch.
                mBinding.appbarLayout.setTranslationY(0f);

                // Clears the Explore reference for the same reason the default branch clears the
                // Favorites one.
                if(replace || section != mSection) {

                    if(mExploreFragmentWeakReference != null){
                        mExploreFragmentWeakReference.clear();
                        mExploreFragmentWeakReference = null;
                    }
                    final FavoriteFragment favoriteFragment = new FavoriteFragment();
                    mFavoriteFragmentWeakReference = new WeakReference <>(favoriteFragment);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out)
                            .replace(R.id.contentLayout, favoriteFragment, "FavouritesFragment")
                            .disallowAddToBackStack()
                            .commit();

                    ((HdApplication) getApplication()).getTracker()
                            .send(new HitBuilders.EventBuilder()
                                    .setCategory("MainScreen")
                                    .setAction("Drawer")
                                    .setLabel("FavouritesFragment")
                                    .build()
                            );
                }
                break;
        }
        // Called after either branch, whether or not a fragment was replaced.
        changeSection(section);
    }

    @Override
    public void setTitle(final CharSequence title) {
        // Routes titles to the support action bar and does nothing when there is none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // The drawer toggle sees the item first, so the home button opens or closes the drawer and
        // is not handled below.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            // Logs a menu event, then opens the search screen with a fade transition.
            case R.id.menu_search:
                ((HdApplication) getApplication()).getTracker()
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("MainScreen")
                                .setAction("Menu")
                                .setLabel("SearchActivity")
                                .build());
                final Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                return true;
            // Same as search, but opens the shuffle screen.
            case R.id.menu_shuffle:
                ((HdApplication) getApplication()).getTracker()
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("MainScreen")
                                .setAction("Menu")
                                .setLabel("ShuffleActivity")
                                .build());
                final Intent shuffleIntent = new Intent(this, ShuffleActivity.class);
                startActivity(shuffleIntent);
                overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                return true;
            default:
                break;
        }
        // Items not handled here go to the base class.
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public TabLayout onTabLayoutNeeded() {
        // Fragments get the shared tab row through this listener call.
        return mBinding.tabLayout;
    }

    @Override
    public void dismissSnackBar(){
        // Clears the reference as well, so a later showSavedSnackbar is not blocked by a dismissed
        // snackbar.
        if(mSnackbar != null){
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    @NonNull
    @Override
    public AppBarLayout onAppBarNeeded() {
        return mBinding.appbarLayout;
    }

    /**
     * Shows an indefinite snackbar whose retry action calls this activity's onClick, which asks
     * the current fragment to retry. Its callbacks drive the onShowSnackBar and
     * onDismissedSnackbar animations.
     */
    @Override
    public void showSnackBar(final String message) {

        // Dismissing the previous snackbar fires its own onDismissed animation; the new show
        // animation cancels it once the new snackbar appears.
        if(mSnackbar != null){
            mSnackbar.dismiss();
        }

        mSnackbar = Snackbar.make(mBinding.constraintLayout, message, Snackbar.LENGTH_INDEFINITE);
        mSnackbar.setCallback(new Snackbar.Callback(){
            @Override
            public void onShown(@NonNull final Snackbar snackbar) {
                super.onShown(snackbar);
                onShowSnackBar(snackbar);
            }

            @Override
            public void onDismissed(final Snackbar snackbar, final int event) {
                super.onDismissed(snackbar, event);
                onDismissedSnackbar(snackbar, event);
            }
        });
        mSnackbar.setAction(R.string.snackbar_action_retry, this);
        mSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.wallp_accent_200));
        mSnackbar.show();
    }

    /**
     * Reports a download result, but gives way to any snackbar still shown or queued, so a retry
     * prompt is never replaced. Unlike showSnackBar, it moves the helper strip and the ad directly
     * without animation.
     */
    void showSavedSnackbar(@NonNull final String label, @Nullable final String id) {

        if (mSnackbar != null && mSnackbar.isShownOrQueued()) {
            return;
        }

        mSnackbar = Snackbar.make(mBinding.constraintLayout, label, Snackbar.LENGTH_LONG);
        // The file is the download directory plus the id and ".jpg", for example id "abc" gives
        // "abc.jpg".
        final File target = new File(AppConf.getDownloadDirectory(this), id + ".jpg");
        final Intent imageIntent = new Intent(Intent.ACTION_VIEW);
        // From API 24 on, file URIs cannot be passed to other apps, so a FileProvider content URI
        // with a read grant is used; older versions get a plain file URI.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageIntent.setDataAndType(FileProvider.getUriForFile(this, "com.taltefen.hdwallpapers.provider", target), "image/*");
        } else {
            imageIntent.setDataAndType(Uri.fromFile(target), "image/*");
        }

        mSnackbar.setCallback(new Snackbar.Callback(){
            @Override
            public void onShown(@NonNull final Snackbar snackbar) {
                super.onShown(snackbar);

                if(mBinding.snackbarHelper != null){
                    mBinding.snackbarHelper.setBackground(snackbar.getView().getBackground());
                    mBinding.snackbarHelper.setVisibility(View.VISIBLE);
                }
                // Lifts the snackbar above the navigation bar by setting a bottom margin equal to
                // its height.
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(0,0,0, mNavBarHeight);
                snackbar.getView().setLayoutParams(params);
                if(mBinding.adView != null) {
                    // Moves the ad up by the snackbar's height so the snackbar does not cover it.
                    mBinding.adView.setTranslationY(-snackbar.getView().getHeight());
                }
            }

            @Override
            public void onDismissed(final Snackbar snackbar, final int event) {
                super.onDismissed(snackbar, event);

                // Hides the strip and puts the ad back in place when the snackbar goes away.
                if(mBinding.snackbarHelper != null){
                    mBinding.snackbarHelper.setVisibility(View.GONE);
                }
                if(mBinding.adView != null) {
                    mBinding.adView.setTranslationY(0);
                }
            }
        });
        // The View action is added only when an id was given and some installed app can open the
        // image, so failure messages (sent with a null id) have no action.
        if(id != null && imageIntent.resolveActivity(getPackageManager()) != null) {
            mSnackbar.setAction(getString(R.string.snackbar_action_view), new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    startActivity(imageIntent);
                }
            }).setActionTextColor(ContextCompat.getColor(this, R.color.wallp_accent_200));
        }

        mSnackbar.show();
    }

    /**
     * Returns false when Play services are not ready. A resolvable problem shows the system
     * dialog; any other problem shows a toast and finishes the activity. onResume ignores the
     * return value.
     */
    private boolean checkPlayServices() {
        boolean available = true;
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_play_services), Toast.LENGTH_LONG).show();
                ActivityCompat.finishAfterTransition(this);
            }
            available = false;
        }
        return available;
    }

    @Override
    void navigateExplore() {
        // In multi-window mode on API 24 and up, the base class implementation is used instead of
        // swapping fragments here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            super.navigateExplore();
            return;
        }

        selectSection(0, true);
    }

    @Override
    void navigateFavorite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            super.navigateFavorite();
            return;
        }

        selectSection(1, true);
    }

    @Override
    void navigatePro() {
        // The drawer's pro entry goes straight to the purchase flow.
        becomePremium();
    }

    void becomePremium(){
        ((HdApplication) getApplication()).getTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("MainScreen")
                        .setAction("Drawer")
                        .setLabel("Remove Ads")
                        .build());

        // The payload is empty; verifyDeveloperPayload does not look at it.
        final String payload = "";

        // The result arrives through onActivityResult and mPurchaseFinishedListener.
        if(mHelper != null) {
            mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        }
    }

    private void goToFavorites() {
        selectSection(1, true);
    }

    @Override
    public void onClick(final View v) {
        // Explore is checked first; since selectSection clears the other reference, only one is
        // normally set.
        if(mExploreFragmentWeakReference != null){
            mExploreFragmentWeakReference.get().retryData();
        }else if(mFavoriteFragmentWeakReference != null){
            mFavoriteFragmentWeakReference.get().retryData();
        }
    }

    /**
     * The billing helper sees each result first, and results it does not take, or any result after
     * the helper is gone, go to the base class.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks Play services on every resume, so the error dialog or the finish can also
        // happen after returning from another screen.
        checkPlayServices();
        if(mBinding.adView != null) {
            mBinding.adView.resume();
        }

        // Registered here and unregistered in onPause, so download results produce snackbars only
        // while this screen is in front. Priority 25 places this receiver in the ordered
        // broadcast's order.
        final IntentFilter filter = new IntentFilter(AppConf.INTENT_FILTER_DOWNLOADED);
        filter.setPriority(25);
        registerReceiver(onDownloaded, filter);
    }

    @Override
    protected void onPause() {
        if(mBinding.adView != null) {
            mBinding.adView.pause();
        }
        super.onPause();

        try{
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and logged.
            unregisterReceiver(onDownloaded);
        } catch (@NonNull final IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the base teardown.
        if(mBinding.adView != null) {
            mBinding.adView.destroy();
        }
        super.onDestroy();

        if(mHelper != null){
            // After disposal the field is cleared, and both billing listeners return early when
            // they see it null.
            mHelper.dispose();
        }
        mHelper = null;
    }

    @NonNull
    private final BroadcastReceiver onDownloaded = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, @NonNull final Intent intent) {
            // A missing result extra counts as failure.
            final boolean result = intent.getBooleanExtra("result", false);
            final String id = intent.getStringExtra("id");

            if(result){
                showSavedSnackbar(getString(R.string.snackbar_saved_nofolder), id);
            } else {
                // A failure passes a null id, so that snackbar gets no View action.
                showSavedSnackbar(getString(R.string.toast_down_bad), null);
            }
            // Stops the ordered broadcast here, so receivers with lower priority do not also
            // handle this download result.
            abortBroadcast();
        }
    };

    //region Utils
    @Override
    public void finish() {
        super.finish();
        // Before API 21 only, finishing plays a fade-out exit animation.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(0, R.anim.fadeout);
        }
    }
    //endregion

    //region Parameter Broker
    private String whereIsTheFuckingKey(){
        // Returns null when Security gives nothing, which makes onCreate skip billing setup.
        final String s = Security.IsItHere();
        return s != null ? FuckItIDontKnowWhereItIs(s) : null;
    }

    // Joins the public key part kept in resources with the part from Security
    @NonNull
    private String FuckItIDontKnowWhereItIs(String s) {
        return getResources().getString(R.string.widgetmore33) + s;
    }
    //endregion

    //region BILLING
    @NonNull
    protected final IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        // Sets premium state from the inventory result and lays out the ad to match.
        public void onQueryInventoryFinished(@NonNull final IabResult result, @NonNull final Inventory inventory) {

            // A null helper means onDestroy has already run, so the result is dropped.
            if(mHelper == null){
                return;
            }

            // On a failed query, the menu item follows the current flag, which is still false
            // unless a purchase already set it, and the ad is left unchanged.
            if (result.isFailure()) {
                if(mRemoveAdsMenuItem != null) {
                    // Usuário já tem conta premium, remover menu
                    mRemoveAdsMenuItem.setVisible(!mIsPremium);
                }
                return;
            }

            final Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            // Premium exactly when the inventory holds a purchase for SKU_PREMIUM, since the
            // payload check always passes. The result is stored in AppConf.
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            AppConf.setPremium(MainActivity.this, mIsPremium);

            if(mRemoveAdsMenuItem != null) {
                // Usuário já tem conta premium, remover menu
                mRemoveAdsMenuItem.setVisible(!mIsPremium);
            }

            // Premium users get the ad hidden. Others get it shown and loaded, and only then is a
            // pending purchase request started, so an existing owner is never sent into the
            // purchase flow.
            if (mIsPremium) {
                mBinding.adView.setVisibility(View.GONE);
            } else {
                mBinding.adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("3C1FF66B8F9424623729506C8D380F5F")
                        .build();
                mBinding.adView.loadAd(adRequest);
                if(becomePro){
                    becomePro = false;
                    becomePremium();
                }
            }
        }
    };

    /** Accepts every purchase; the developer payload is not checked. */
    private boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Shows an alert for response codes 0, 1 and 3 through 8; code 2 and any other value show
     * nothing.
     */
    private void complain(final int response) {
        switch (response) {
            case 0:
                alert(getResources().getString(R.string.billing_error_one));
                break;
            case 1:
                alert(getResources().getString(R.string.billing_error_two));
                break;
            case 3:
                alert(getResources().getString(R.string.billing_error_three));
                break;
            case 4:
                alert(getResources().getString(R.string.billing_error_four));
                break;
            case 5:
                alert(getResources().getString(R.string.billing_error_five));
                break;
            case 6:
                alert(getResources().getString(R.string.billing_error_six));
                break;
            case 7:
                alert(getResources().getString(R.string.billing_error_seven));
                break;
            case 8:
                alert(getResources().getString(R.string.billing_error_eight));
                break;
            default:
                break;
        }
    }

    /**
     * Overload for callers that already have a message.
     */
    void complain(final String message) {
        alert(message);
    }

    /**
     * Builds a dialog with only a neutral OK button and no listener, so pressing it just closes
     * the dialog.
     */
    void alert(final String message) {
        final AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        bld.setMessage(message);
        bld.setNeutralButton(getString(R.string.alert_dialog_ok), null);
        bld.create().show();
    }


    @NonNull
    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                // Handles the end of a purchase, ignoring it if the helper was disposed. A failure
                // shows the billing message for the response code and logs a tracker event; a
                // failed payload check shows a fixed message. Both leave the menu item following
                // the current flag.
                public void onIabPurchaseFinished(@NonNull final IabResult result, @NonNull final Purchase purchase) {

                    if(mHelper == null){
                        return;
                    }

                    if (result.isFailure()) {
                        // Handle error
                        if(mRemoveAdsMenuItem != null) {
                            mRemoveAdsMenuItem.setVisible(!mIsPremium);
                        }
                        complain(result.getResponse());
                        ((HdApplication) getApplication()).getTracker()
                                .send(new HitBuilders.EventBuilder()
                                        .setCategory("MainScreen")
                                        .setAction("Interest")
                                        .setLabel("Premium fail purchase")
                                        .build());
                        return;
                    } else if (!verifyDeveloperPayload(purchase)) {
                        complain("Error purchasing. Authenticity verification failed.");
                        if(mRemoveAdsMenuItem != null) {
                            // Usuário já tem conta premium, remover menu
                            mRemoveAdsMenuItem.setVisible(!mIsPremium);
                        }
                        return;
                    }

                    // Only the premium SKU is acted on; any other SKU leaves the state unchanged.
                    if (purchase.getSku().equals(SKU_PREMIUM)) {
                        alert(getString(R.string.purchase_done_alert));
                        // Set before the menu update and ad handling below so both see the new
                        // state; the value is also stored in AppConf.
                        mIsPremium = true;
                        AppConf.setPremium(MainActivity.this, mIsPremium);
                        ((HdApplication) getApplication()).getTracker()
                                .send(new HitBuilders.EventBuilder()
                                        .setCategory("MainScreen")
                                        .setAction("Interest")
                                        .setLabel("Premium done")
                                        .build());
                        if(mRemoveAdsMenuItem != null) {
                            // Usuário já tem conta premium, remover menu
                            mRemoveAdsMenuItem.setVisible(!mIsPremium);
                        }

                        // Verificar se está em ads/premium
                        if(mIsPremium) {
                            // The ad is paused before it is hidden, so it stops refreshing.
                            mBinding.adView.pause();
                            mBinding.adView.setVisibility(View.GONE);
                        } else if (mBinding.adView == null) {
                            mBinding.adView.setVisibility(View.VISIBLE);
                            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBinding.adView.getLayoutParams();
                            lp.setMargins(0, 0, 0, mNavBarHeight);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice("3C1FF66B8F9424623729506C8D380F5F")
                                    .addTestDevice("AEA6BA57085D01FAF43DEC0B910F1329")
                                    .addTestDevice("213BD48C522012DF4D5B3C56F9026DF4")
                                    .build();
                            mBinding.adView.loadAd(adRequest);
                        }
                    }
                }
            };

    /**
     * Does the same as becomePremium but records the event under the Menu action instead of
     * Drawer.
     */
    public void BecomePremium(){
        ((HdApplication) getApplication()).getTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("MainScreen")
                        .setAction("Menu")
                        .setLabel("Become premium")
                        .build());
        final String payload = "";

        mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
                mPurchaseFinishedListener, payload);
    }
    //endregion

    private AnimatorSet dismissSet;
    /**
     * Shared by both snackbar animation handlers; each handler cancels whichever set is still
     * running before building its own, so only one moves the views at a time.
     */
    private AnimatorSet showSet;

    /**
     * Over 100 ms, fades in the helper strip, lifts the snackbar by the navigation bar height and
     * lifts the ad by the snackbar height. For example, with a 48 px bar and a 144 px snackbar,
     * the snackbar moves 0 to -48 and the ad 0 to -144.
     */
    void onShowSnackBar(@NonNull final Snackbar snackbar) {

        // Cancelling a running dismiss fires its cancel listener, which sets the strip to GONE;
        // the lines below then set it to VISIBLE again.
        if(dismissSet != null && dismissSet.isRunning()){
            dismissSet.cancel();
        }

        if(showSet != null && showSet.isRunning()){
            showSet.cancel();
        }

        showSet = new AnimatorSet();
        showSet.setDuration(100);
        ObjectAnimator helperAnimator = null;
        ObjectAnimator snackbarAnimator = null;

        // The strip and the snackbar slide are skipped when there is no navigation bar height, so
        // only the ad is animated.
        if(mBinding.snackbarHelper != null && mNavBarHeight > 0) {
            mBinding.snackbarHelper.setBackground(snackbar.getView().getBackground());
            mBinding.snackbarHelper.setVisibility(View.VISIBLE);
            helperAnimator = ObjectAnimator.ofFloat(mBinding.snackbarHelper, View.ALPHA, 0f, 1f);
            helperAnimator.setInterpolator(new LinearInterpolator());
            snackbarAnimator = ObjectAnimator.ofFloat(snackbar.getView(), View.TRANSLATION_Y, 0f, -mNavBarHeight);
            snackbarAnimator.setInterpolator(new LinearInterpolator());
        }

        if(mBinding.adView != null) {
            final ObjectAnimator adsAnimator = ObjectAnimator.ofFloat(mBinding.adView, View.TRANSLATION_Y, 0f, -snackbar.getView().getHeight());
            adsAnimator.setInterpolator(new LinearInterpolator());

            // Plays the three animators together when the strip was set up, and only the ad
            // animator otherwise.
            if(helperAnimator != null) {
                showSet.play(helperAnimator)
                        .with(snackbarAnimator)
                        .with(adsAnimator);
            } else {
                showSet.play(adsAnimator);
            }

            showSet.start();
        } else {
            showSet.play(helperAnimator).with(snackbarAnimator);
            showSet.start();
        }
    }

    /**
     * Over 100 ms, fades the helper strip out and brings the ad back to zero. The ad animation
     * starts from its current translation, so a show animation that was cut short finishes
     * smoothly instead of jumping.
     */
    void onDismissedSnackbar(final Snackbar snackbar, final int event) {

        if(dismissSet != null && dismissSet.isRunning()){
            dismissSet.cancel();
        }

        if(showSet != null && showSet.isRunning()){
            showSet.cancel();
        }

        dismissSet = new AnimatorSet();
        dismissSet.setDuration(100);

        ObjectAnimator helperAnimator = null;

        // The strip is set to GONE whether the fade ends or is cancelled, so a new show animation
        // that interrupts it starts from a hidden strip.
        if(mBinding.snackbarHelper != null) {
            helperAnimator = ObjectAnimator.ofFloat(mBinding.snackbarHelper, View.ALPHA, 1f, 0f);
            helperAnimator.setInterpolator(new AccelerateInterpolator());
            helperAnimator.setDuration(100);
            helperAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mBinding.snackbarHelper.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mBinding.snackbarHelper.setVisibility(View.GONE);
                }
            });
        }


        if(mBinding.adView != null) {
            // Starts from the ad's current translation rather than the full snackbar height.
            final ObjectAnimator adsAnimator = ObjectAnimator.ofFloat(mBinding.adView, View.TRANSLATION_Y, mBinding.adView.getTranslationY(), 0f);
            adsAnimator.setInterpolator(new AccelerateInterpolator());

            // Plays the strip fade together with the ad return when both exist.
            if(helperAnimator != null) {
                dismissSet.play(helperAnimator).with(adsAnimator);
            } else {
                dismissSet.play(adsAnimator);
            }

            dismissSet.start();
        } else {
            dismissSet.play(helperAnimator);
            dismissSet.start();
        }
    }
}
