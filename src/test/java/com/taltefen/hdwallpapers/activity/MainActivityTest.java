/*
 * Drives the main screen against a fresh local API server started before each test, recording the
 * request paths, items and likes the server holds. Most tests select a tab or drawer entry and
 * then pump the looper with waitFor until a grid's item count reaches the figure the server data
 * implies. Expected counts are derived from the server's own items, so they follow whatever data
 * it serves. The grid and count helpers reach the pager's fragments directly. That is why a page
 * must have been created before grid is called, while count gives 0 when a page has no list yet.
 */
package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.adapter.BoardFragmentAdapter;
import com.taltefen.hdwallpapers.model.CategoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ApiServer server;

    /**
     * One server per test, so requests, likes and the failing flag never carry over.
     */
    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    /**
     * Throws a NullPointerException if the tab's fragment has no view yet; call it only after the
     * page has loaded.
     */
    static RecyclerView grid(MainActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        View page = ((BoardFragmentAdapter) pager.getAdapter()).getFragment(tab).getView();
        return page.findViewById(R.id.recyclerView);
    }

    /**
     * Reads the adapter's total rather than the children on screen, so off-screen rows count too.
     */
    static int count(MainActivity activity, int tab) {
        RecyclerView grid = grid(activity, tab);
        return grid == null ? 0 : grid.getAdapter().getItemCount();
    }

    /**
     * Counts server items no more than days old and caps the result at 60, the size of one page.
     * For example, 75 matching items give 60 and 12 give 12.
     */
    private int itemsAtMostDaysOld(int days) {
        int n = 0;
        for (ApiServer.Item item : server.items) {
            n += item.ageDays() <= days ? 1 : 0;
        }
        return Math.min(n, 60);
    }

    @Test
    public void exploreTabsFillFromTheApi() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab order is categories, new, daily, weekly, monthly, best; 8 is the number of
        // categories the server returns.
        int[] expected = {8, 60, itemsAtMostDaysOld(1), itemsAtMostDaysOld(7), itemsAtMostDaysOld(30), 60};
        // Each tab's first request asks for offset 0 and 60 items; the category tab's request has
        // no paging.
        String[] calls = {"getCategories", "getNewItemsByCategory/1/0/60", "getPopularItemsDaily/0/60",
                "getPopularItemsWeekly/0/60", "getPopularItemsMonthly/0/60", "getBestItemsByCategory/1/0/60"};
        assertEquals(6, activity.mBinding.tabLayout.getTabCount());
        for (int tab = 0; tab < 6; tab++) {
            activity.mBinding.tabLayout.getTabAt(tab).select();
            final int t = tab;
            // The tab index is copied to a final local because the lambda cannot capture the
            // changing loop variable.
            waitFor(() -> count(activity, t) == expected[t]);
            // The full request list becomes the failure message, so a wrong path is visible.
            assertTrue(server.requests.toString(), server.requests.stream().anyMatch(p -> p.contains(calls[t])));
        }
    }

    @Test
    public void categoriesAnsweredWhileTheirPageWasAwayFillItOnReturn() {
        // With little memory the pager keeps one page beside the shown one.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(32);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The categories are asked for, and their page is left before they come.
        activity.mBinding.tabLayout.getTabAt(0).select();
        // No smooth scroll, so the pager jumps straight to the last page and page 0 is dropped
        // while its answer is still pending.
        pager.setCurrentItem(5, false);
        // Both conditions are needed: the categories request was sent and the page moved away
        // before the categories answer was shown.
        waitFor(() -> server.requests.stream().anyMatch(p -> p.contains("getCategories")) && count(activity, 5) == 60);
        activity.mBinding.tabLayout.getTabAt(0).select();
        // Page 0 is rebuilt on return and must show the answer that arrived while it was gone.
        waitFor(() -> count(activity, 0) == 8);
    }

    @Test
    public void aTabChosenThreePlacesFromNewFillsToo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> count(activity, 1) == 60);
        activity.mBinding.tabLayout.getTabAt(4).select();
        waitFor(() -> count(activity, 4) == itemsAtMostDaysOld(30));
        assertTrue(server.requests.stream().anyMatch(p -> p.contains("getPopularItemsMonthly/0/60")));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> count(activity, 1) == 60);
        // Position 59 is the last row of the first page of 60.
        grid(activity, 1).scrollToPosition(59);
        // Passes only if the second page brings every remaining server item.
        waitFor(() -> count(activity, 1) == server.items.size());
        // The second request asks for offset 60 and count 60 and ends with the installation id.
        assertTrue(server.requests.contains("/api/v3/getNewItemsByCategory/1/60/60/" + com.taltefen.hdwallpapers.util.Installation.id(activity)));
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewAndRetryLoadsAgain() {
        // Set before the activity starts, so the very first load fails.
        server.failing = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the snackbar's action button, which appears only after the failed load.
        waitFor(() -> activity.findViewById(R.id.snackbar_action) != null);
        View page = ((BoardFragmentAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getFragment(1).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyViewLayout).getVisibility());
        assertEquals(activity.getString(R.string.loading_error), ((TextView) page.findViewById(R.id.emptyViewText)).getText().toString());

        // Cleared before the retry so the new request succeeds.
        server.failing = false;
        activity.findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> count(activity, 1) == 60);
        // Read from the same page view, so the retry refilled that page instead of replacing it.
        assertEquals(View.GONE, page.findViewById(R.id.emptyViewLayout).getVisibility());
    }

    @Test
    public void eachFinishedDownloadShowsItsSavedSnackbar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A successful result for item 1001, sent twice with the same intent.
        Intent done = new Intent("com.taltefen.hdwallpapers.ImageDownloadedBroadcast").putExtra("result", true).putExtra("id", "1001");
        for (int download = 0; download < 2; download++) {
            // Ordered, so the app's receiver gets it the way a real download broadcast is sent.
            activity.sendOrderedBroadcast(done, null);
            waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
            assertEquals(activity.getString(R.string.snackbar_saved_nofolder),
                    ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
            // Waiting for the first snackbar to go proves the second round's snackbar is a new one
            // and not the first still showing.
            waitFor(() -> activity.findViewById(R.id.snackbar_text) == null);
        }
    }

    @Test
    public void aCategoryTapOpensItsPhotos() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mBinding.tabLayout.getTabAt(0).select();
        waitFor(() -> count(activity, 0) == 8);
        RecyclerView grid = grid(activity, 0);
        // In the server's data the category at position 2 is the one named cars.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), started.getComponent().getClassName());
        CategoryItem category = started.getParcelableExtra("category");
        assertEquals("cars", category.name);

        // Built from the captured intent so the new activity receives the same category extra.
        CategoryActivity categoryActivity = Robolectric.buildActivity(CategoryActivity.class, started).setup().get();
        RecyclerView photos = categoryActivity.findViewById(R.id.recyclerView);
        // A long count, so it is compared with the adapter's int count after widening.
        long inCategory = server.items.stream().filter(i -> i.categories().contains("cars")).count();
        waitFor(() -> photos.getAdapter().getItemCount() == inCategory);
        // Category requests carry the name, offset 0 and 60, but no installation id.
        assertTrue(server.requests.contains("/api/v3/getItemsByCategory/cars/0/60"));
    }

    @Test
    public void aLikeCallsUpdateRatingAndFlipsTheHeartAndATapOpensTheDetails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> count(activity, 1) == 60);
        RecyclerView grid = grid(activity, 1);
        View item = grid.findViewHolderForAdapterPosition(0).itemView;
        String id = ((com.taltefen.hdwallpapers.adapter.PhotoAdapter) grid.getAdapter()).getItems().get(0).id;
        String uuid = com.taltefen.hdwallpapers.util.Installation.id(activity);

        // The first tap likes; the server records likes per installation id.
        item.findViewById(R.id.ratingbar).performClick();
        waitFor(() -> server.likes.getOrDefault(uuid, java.util.Collections.emptySet()).contains(id));
        // The local item is flagged rated once the server has the like.
        assertTrue(((com.taltefen.hdwallpapers.adapter.PhotoAdapter) grid.getAdapter()).getItems().get(0).rated);
        // The second tap on the same view unlikes, removing the id from that installation's set.
        item.findViewById(R.id.ratingbar).performClick();
        waitFor(() -> !server.likes.get(uuid).contains(id));

        item.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because the support FragmentActivity puts a fragment
        // index in the upper bits when a fragment starts the activity.
        assertEquals(404, started.requestCode & 0xffff);
    }

    /**
     * Taps a drawer item; the test ends the drawer's closing slide, which Robolectric doesn't draw,
     * and runs what the close posts.
     */
    private static void drawerTap(MainActivity activity, int itemId) {
        android.support.v4.widget.DrawerLayout drawer = activity.mGenericViewBinding.drawerLayout;
        // The drawer is opened without animation before the item is handled, as if the user had
        // opened it.
        drawer.openDrawer(android.support.v4.view.GravityCompat.START, false);
        activity.onNavigationItemSelected(activity.mGenericViewBinding.navigationView.getMenu().findItem(itemId));
        drawer.closeDrawer(android.support.v4.view.GravityCompat.START, false);
        // Runs what the close posted, such as switching the content or starting an activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theDrawerSwitchesToFavouritesWhereUnlikingRemovesAPhoto() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String uuid = com.taltefen.hdwallpapers.util.Installation.id(activity);
        // Likes are made straight through the API and run synchronously, so the favourites list
        // starts with two items.
        com.taltefen.hdwallpapers.interfaces.ServiceGenerator.getIntance().updateRating("1003", uuid, "like").execute();
        com.taltefen.hdwallpapers.interfaces.ServiceGenerator.getIntance().updateRating("1010", uuid, "like").execute();

        drawerTap(activity, R.id.nav_fav);
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.mBinding.tabLayout.getVisibility());
        RecyclerView favourites = activity.findViewById(R.id.recyclerView);
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingbar).performClick();
        // The item leaves the list at once, before the server has answered.
        assertEquals(1, favourites.getAdapter().getItemCount());
        // The unlike still reaches the server, leaving one of the two likes.
        waitFor(() -> server.likes.get(uuid).size() == 1);

        // Going back to explore restores the pager and shows the tabs again.
        drawerTap(activity, R.id.nav_explore);
        waitFor(() -> activity.findViewById(R.id.viewPager) != null);
        assertEquals(View.VISIBLE, activity.mBinding.tabLayout.getVisibility());
    }

    @Test
    public void theDrawerNightSwitchStoresTheModeThatTheDrawerReads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.taltefen.hdwallpapers.HdApplication app = (com.taltefen.hdwallpapers.HdApplication) activity.getApplication();
        // The test treats 1 as night on and 2 as night off.
        boolean nightBefore = app.getNightMode() == 1;
        drawerTap(activity, R.id.nav_night_mode);
        // The application's mode flips, and the stored AppCompat mode and the switch below must
        // agree with it.
        assertEquals(nightBefore ? 2 : 1, app.getNightMode());
        assertEquals(nightBefore ? android.support.v7.app.AppCompatDelegate.MODE_NIGHT_NO : android.support.v7.app.AppCompatDelegate.MODE_NIGHT_YES,
                com.taltefen.hdwallpapers.util.AppConf.getNightMode(activity));
        assertEquals(!nightBefore, activity.mNightButton.isChecked());
    }

    @Test
    public void theDrawerOpensSettingsRateAndAbout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the intro that the first launch starts, so the next started activity is the one
        // the tap opened.
        shadowOf(activity).clearNextStartedActivities();
        drawerTap(activity, R.id.nav_settings);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawerTap(activity, R.id.nav_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Only the end of the link is checked: the details page for this app's package.
        assertTrue(rate.getDataString().endsWith("details?id=com.taltefen.hdwallpapers"));
        drawerTap(activity, R.id.nav_about);
        // The about dialog is shown as a fragment tagged dialog2.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog2") instanceof com.taltefen.hdwallpapers.fragment.AboutDialog);
    }

    @Test
    public void removeAdsSaysBillingIsUnavailableAndTheAdsStay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerTap(activity, R.id.nav_pro);
        // Billing cannot be reached under Robolectric, so the error dialog is the latest alert
        // shown.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.billing_error_three), shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, activity.mBinding.adView.getVisibility());
        // Premium stays false, which is why the ad view above stays visible.
        assertTrue(!com.taltefen.hdwallpapers.util.AppConf.getPremium(activity));
    }

    @Test
    public void theOptionsMenuStartsSearchAndShuffle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the intro from the first launch before reading what the menu starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_shuffle);
        assertEquals(ShuffleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstLaunchOpensTheDrawerAndTheIntroAndLaterOnesAskForARatingAndPro() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first launch the drawer opens and the intro activity is started.
        assertTrue(first.mGenericViewBinding.drawerLayout.isDrawerOpen(first.mGenericViewBinding.navigationView));
        assertEquals(IntroActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The stored launch count is 4 when the launch named fifth starts, and that launch shows
        // the rate dialog.
        com.taltefen.hdwallpapers.util.AppConf.saveIntPref(first, "mlaunchCounts", 4);
        MainActivity fifth = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(fifth.getSupportFragmentManager().findFragmentByTag("dialogRate") instanceof com.taltefen.hdwallpapers.fragment.RateDialog);

        // A stored count of 6 makes the next launch, the seventh, show the pro upgrade dialog.
        com.taltefen.hdwallpapers.util.AppConf.saveIntPref(first, "mlaunchCounts", 6);
        MainActivity seventh = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(seventh.getSupportFragmentManager().findFragmentByTag("dialogPremium") instanceof com.taltefen.hdwallpapers.fragment.UpdateProDialog);
    }
}
