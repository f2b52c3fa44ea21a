/*
 * Robolectric tests of the photo details screen. Each test runs against a fresh ApiServer and an
 * activity built around photo 1000, fetched through the app's own service client. The categories
 * are resolved with AppConf.parseCats before the item goes into the launch intent. Setup waits
 * until the image view holds a bitmap, so every test starts from a loaded screen. viewAt and
 * assertUncovered hit-test the window so the tests can check that the toolbar and the rating are
 * on top. The remaining tests drive clicks, menu items, back presses and nested-scroll callbacks,
 * then read back the activity result, started intents, the fullscreen flag and the finishing
 * state.
 */
package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.handles;
import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {
    /**
     * Kept so tests can read the likes the server recorded.
     */
    private ApiServer server;
    private PhotoViewActivity activity;
    private PhotoItem item;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        item = ServiceGenerator.getIntance().getItemByID("1000").execute().body().data;
        // The item carries resolved category names before launch, which is why the screen can show
        // "Abstract, Animals" below.
        item.setCategories(AppConf.parseCats(item, org.robolectric.RuntimeEnvironment.getApplication().getResources()));
        activity = Robolectric.buildActivity(PhotoViewActivity.class, new Intent().putExtra("item", item)).setup().get();
        // Without this wait, the tests would race the image load and could see a half-built
        // screen.
        waitFor(() -> activity.mBinding.loadTouchImageView.getBitmap() != null);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The deepest shown view at a point of the window, later siblings lying on top. */
    private static View viewAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view that is not VISIBLE, or whose window rectangle misses the point, ends the search
        // in that subtree. The right and bottom edges are exclusive: a view at x 0 and 200 wide
        // misses x 200.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        // Children are tried last to first because later children draw over earlier ones, and the
        // first hit wins. For a plain View the start index is -1, so the loop is skipped and the
        // view itself is returned.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = viewAt(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) {
                return child;
            }
        }
        return view;
    }

    /**
     * Passes only if the view, or one of its descendants, is the topmost shown view at the view's
     * centre. Any sibling or overlay drawn over that centre makes it fail.
     */
    private void assertUncovered(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is the window location plus half the size: a view at (0, 48) sized 100 by 40
        // is probed at (50, 68).
        View top = viewAt(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        while (top != null && top != view) {
            // The climb stops at null once it reaches the root, whose parent is not a View;
            // reaching null means the hit view is outside the given view's subtree.
            top = top.getParent() instanceof View ? (View) top.getParent() : null;
        }
        assertEquals(view, top);
    }

    @Test
    public void showsThePhotoWithItsCategoriesResolutionSizeAndLicence() {
        assertEquals("38", text(R.id.downloads));
        assertEquals("Abstract, Animals", text(R.id.details_categories));
        assertEquals(item.resolution, text(R.id.details_resolution));
        assertEquals(item.size, text(R.id.details_fsize));
        assertEquals("CC BY 4.0", text(R.id.details_license));
        // The toolbar is hit-tested only once the action bar reports showing, since viewAt skips
        // views that are not VISIBLE.
        waitFor(() -> activity.getSupportActionBar().isShowing());
        assertUncovered(activity.findViewById(R.id.toolbar));
        TextView rating = activity.findViewById(R.id.downloads);
        assertUncovered(rating);
        // A positive total start padding means the text is pushed in from its start, by padding or
        // a start drawable.
        assertTrue(rating.getTotalPaddingStart() > 0);
    }

    @Test
    public void aLikeReturnsTheChangedPhoto() {
        activity.findViewById(R.id.fab).performClick();
        // getOrDefault covers the case where this installation has no likes recorded yet.
        waitFor(() -> server.likes.getOrDefault(Installation.id(activity), Collections.emptySet()).contains("1000"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The details screen hands the photo back under "photo", and its rated flag tells the
        // caller the like went through.
        PhotoItem returned = shadowOf(activity).getResultIntent().getParcelableExtra("photo");
        assertTrue(returned.rated);
    }

    @Test
    public void shareAndReportOpenChoosers() {
        // A plain-text send target is declared before the share click; the share and report
        // assertions read the intent wrapped in each started chooser's EXTRA_INTENT.
        handles(activity,
                new Intent(Intent.ACTION_SEND).setType("text/plain"));
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://wallpapers.example/wallpaper?id=1000"));

        shadowOf(activity).clickMenuItem(R.id.menu_report);
        Intent report = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", report.getType());
        assertEquals("support@mail.example", report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void fullScreenGoesOnAndOffAndTheLicenceLinkOpens() {
        // The back press only leaves full screen; the isFinishing check at the end confirms it did
        // not close the activity.
        activity.findViewById(R.id.holder2).performClick();
        waitFor(() -> activity.fullscreen);
        activity.onBackPressed();
        waitFor(() -> !activity.fullscreen);

        activity.findViewById(R.id.license).performClick();
        Intent licence = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, licence.getAction());
        // The licence row opens the CC BY 4.0 deed.
        assertEquals("https://creativecommons.org/licenses/by/4.0/", licence.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void draggingTheDetailsDownPastTheDistanceClosesThem() {
        // The frame is driven through its nested-scroll callbacks, with the categories view as
        // both child and target.
        com.taltefen.hdwallpapers.view.ElasticDragDismissFrameLayout frame = activity.mBinding.elasticContainer;
        View list = activity.findViewById(R.id.details_categories);
        assertTrue(frame.onStartNestedScroll(list, list, View.SCROLL_AXIS_VERTICAL));
        // The last argument is the unconsumed vertical scroll; a negative value is a pull down
        // past the top. A pull of 40 is too short, so stopping leaves the activity open.
        frame.onNestedScroll(list, 0, 0, 0, -40);
        frame.onStopNestedScroll(list);
        assertFalse(activity.isFinishing());
        // A further pull of 600 is past the dismiss distance, so the next stop finishes the
        // activity.
        frame.onNestedScroll(list, 0, 0, 0, -600);
        frame.onStopNestedScroll(list);
        waitFor(activity::isFinishing);
    }
}
