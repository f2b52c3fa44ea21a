/*
 * Walks the five-page intro and checks how it can be left. A first instance confirms that skip is
 * hidden on page 0, appears once page 1 is shown and finishes the activity; a fresh second
 * instance is needed because the first is already finishing, and it confirms that done appears on
 * the last page and finishes too.
 */
package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltefen.hdwallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Test
    public void fiveSlidesWithSkipAfterTheFirstAndDoneOnTheLast() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        View skip = intro.findViewById(R.id.skip);
        // assertNotEquals accepts either INVISIBLE or GONE.
        assertNotEquals(View.VISIBLE, skip.getVisibility());
        pager.setCurrentItem(1);
        // The button changes state through the pager's callbacks, which run on the looper, so the
        // test waits rather than checking right after setCurrentItem.
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        assertTrue(intro.isFinishing());

        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((ViewPager) again.findViewById(R.id.view_pager)).setCurrentItem(4);
        waitFor(() -> again.findViewById(R.id.done).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.done).performClick();
        assertTrue(again.isFinishing());
    }
}
