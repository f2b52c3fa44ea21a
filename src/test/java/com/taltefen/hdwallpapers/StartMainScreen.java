/*
 * Boots the app against the local API server on a 360x640 dp screen with native graphics, so views
 * draw real pixels. The one method runs the launcher activity through its full lifecycle, shuts
 * the drawer that a first launch opens, then pumps the main looper until the second tab's grid
 * shows a bound item. Only then is the screen read, so the output reflects loaded data rather than
 * an empty pager.
 */
package com.taltefen.hdwallpapers;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltefen.hdwallpapers.activity.MainActivity;
import com.taltefen.hdwallpapers.adapter.BoardFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * The README's start command (not part of the test suite): starts the API server stand-in and the
 * launcher activity under Robolectric, prints the texts the main screen shows and saves a picture
 * of it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartMainScreen {
    @Test
    public void start() throws Exception {
        // Started before the activity so the first requests made during setup already find it
        // listening.
        ApiServer server = ApiServer.start();
        System.out.println("API server stand-in on 127.0.0.1:" + server.port());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first start opens the drawer; Robolectric doesn't play its closing slide
        ((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.navigationView).getParent())
                .closeDrawer(android.support.v4.view.GravityCompat.START, false);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Tab 1 is the page that MainActivityTest fills from getNewItemsByCategory; waitFor fails
        // with an AssertionError after about 20 seconds if no item appears.
        waitFor(() -> {
            // The fragment may not have created its view yet, so a null view just means keep
            // waiting.
            View newTab = ((BoardFragmentAdapter) pager.getAdapter()).getFragment(1).getView();
            RecyclerView grid = newTab == null ? null : newTab.findViewById(R.id.recyclerView);
            // Requires the first cell's rating bar to be visible, not merely a cell to exist, so
            // the picture is taken after the item is bound.
            return grid != null && grid.getChildCount() > 0
                    && grid.getChildAt(0).findViewById(R.id.ratingbar).getVisibility() == View.VISIBLE;
        });
        View root = activity.getWindow().getDecorView();
        System.out.println("Main screen texts:");
        printTexts(root);
        // Sized from the decor view, which the w360dp-h640dp qualifier fixes, so the PNG has the
        // emulated screen's pixel size.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE is skipped together with its
     * whole subtree, even where a child is itself VISIBLE.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
