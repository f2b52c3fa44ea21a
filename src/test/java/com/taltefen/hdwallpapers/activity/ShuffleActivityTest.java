/*
 * Drives the shuffle screen under Robolectric against the test API server. The grid first loads 60
 * random items for the installation id, and a pull refresh must replace them with a different set.
 * Clicking the rating bar of the first tile must record a like for that item under the
 * installation id, and clicking the tile itself must start the photo viewer for a result.
 */
package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.adapter.PhotoAdapter;
import com.taltefen.hdwallpapers.util.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShuffleActivityTest {
    /**
     * Copies the item ids in adapter order. Comparing these lists, not item counts, is what tells
     * a refreshed set from the first one, since both hold 60.
     */
    private static List<String> ids(PhotoAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (com.taltefen.hdwallpapers.model.PhotoItem item : adapter.getItems()) {
            ids.add(item.id);
        }
        return ids;
    }

    @Test
    public void randomPhotosRefreshOnPullAndCanBeLikedAndOpened() throws Exception {
        ApiServer server = ApiServer.start();
        ShuffleActivity activity = Robolectric.buildActivity(ShuffleActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        PhotoAdapter adapter = (PhotoAdapter) grid.getAdapter();
        String uuid = Installation.id(activity);
        waitFor(() -> adapter.getItemCount() == 60);
        // The request path carries category 1, a count of 60 and the installation id, which is
        // read from the activity just above.
        assertTrue(server.requests.contains("/api/v3/getRandomItemsByCategory/1/60/" + uuid));
        List<String> firstSet = ids(adapter);

        activity.onRefresh();
        // Waiting on the count alone could pass while the old 60 items are still shown, so the
        // second condition waits for different content.
        waitFor(() -> adapter.getItemCount() == 60 && !ids(adapter).equals(firstSet));
        assertNotEquals(firstSet, ids(adapter));

        String id = adapter.getItems().get(0).id;
        // A view holder exists only after the grid has laid out position 0, and reading itemView
        // before that would fail on a null holder.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        View tile = grid.findViewHolderForAdapterPosition(0).itemView;
        tile.findViewById(R.id.ratingbar).performClick();
        // The like is looked up under the installation id, and an installation with no likes yet
        // counts as an empty set.
        waitFor(() -> server.likes.getOrDefault(uuid, Collections.emptySet()).contains(id));
        tile.performClick();
        assertEquals(PhotoViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
