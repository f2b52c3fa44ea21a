/*
 * Tests for the search screen. Each test builds a new SearchActivity on a fresh ApiServer and
 * reads results from the grid's PhotoAdapter through photos(). The tests drive the search field,
 * the SearchView and the activity's listener methods directly. They cover suggestions, paging, a
 * stale reply to an earlier query, retry after a failed load, and likes and details results
 * updating the list. They also check how closing clears the query before finishing.
 */
package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.adapter.PhotoAdapter;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.Installation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private ApiServer server;
    private SearchActivity activity;
    private RecyclerView grid;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        grid = activity.findViewById(R.id.recyclerView);
    }

    private PhotoAdapter photos() {
        return (PhotoAdapter) grid.getAdapter();
    }

    @Test
    public void threeLettersSuggestAndASuggestionSearches() {
        AutoCompleteTextView field = activity.findViewById(R.id.search_src_text);
        field.setText("Ti");
        // Two letters give no suggestions; from three letters the server is asked, and "Tiger"
        // comes first.
        assertEquals(0, field.getAdapter().getCount());
        field.setText("Tig");
        waitFor(() -> field.getAdapter().getCount() > 0);
        assertEquals("Tiger", field.getAdapter().getItem(0));

        // Called directly with null views and position 0, which picks the first suggestion.
        activity.onItemClick(null, null, 0, 0);
        waitFor(() -> photos().getItemCount() > 0);
        for (PhotoItem item : photos().getItems()) {
            // Each shown photo is checked against the server's own record to have "Tiger" in its
            // title.
            assertTrue(server.item(item.id).title().contains("Tiger"));
        }
    }

    @Test
    public void aSubmittedQueryPagesAtTheEndOfTheList() {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("e", true);
        // The first page holds 60 photos and its request path ends in 0/60.
        waitFor(() -> photos().getItemCount() == 60);
        assertEquals("Search: e", activity.getSupportActionBar().getTitle().toString());
        // Scrolling to the last loaded item asks for the next page, with a path ending in 60/60;
        // the list then grows to 66.
        grid.scrollToPosition(59);
        waitFor(() -> photos().getItemCount() == 66);
        assertTrue(server.requests.contains("/api/v3/Search/e/60/60"));
    }

    @Test
    public void aQueryThatFindsNothingShowsTheEmptyView() {
        // The query is sent while an earlier one is still out, whose photos must not show.
        activity.onQueryTextSubmit("Moon");
        activity.onQueryTextSubmit("zzz");
        waitFor(() -> server.requests.contains("/api/v3/Search/zzz/0/60")
                && server.requests.contains("/api/v3/Search/Moon/0/60")
                && activity.findViewById(R.id.emptyViewLayout).getVisibility() == View.VISIBLE
                && ((TextView) activity.findViewById(R.id.emptyViewText)).getText().toString()
                        .equals(activity.getString(R.string.searching_fail)));
        // A further second gives the earlier "Moon" reply time to arrive, and the empty list shows
        // it was dropped.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(0, photos().getItemCount());
    }

    @Test
    public void retryAfterAFailedLoadLoadsAgain() {
        // While the server fails, the load ends in a snackbar with an action; its click reloads
        // once the server is back.
        server.failing = true;
        activity.onQueryTextSubmit("Moon");
        waitFor(() -> activity.findViewById(R.id.snackbar_action) != null);
        server.failing = false;
        activity.findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> photos().getItemCount() > 0);
    }

    @Test
    public void likeAndTapOpenDetailsWhoseResultUpdatesTheList() {
        activity.onQueryTextSubmit("Moon");
        waitFor(() -> photos().getItemCount() > 0);
        PhotoItem first = photos().getItems().get(0);
        View tile = grid.findViewHolderForAdapterPosition(0).itemView;
        tile.findViewById(R.id.ratingbar).performClick();
        String uuid = Installation.id(activity);
        // The like is checked on the server under this installation's id.
        waitFor(() -> server.likes.getOrDefault(uuid, Collections.emptySet()).contains(first.id));

        tile.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Tapping the tile opens details for a result with request code 404; the changed item
        // returned under "photo" replaces the list's first item.
        assertEquals(404, started.requestCode);
        PhotoItem changed = started.intent.getParcelableExtra("item");
        changed.rating = 999;
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("photo", changed));
        assertEquals(999, photos().getItems().get(0).rating);
    }

    @Test
    public void closeClearsTheQueryThenFinishes() {
        SearchView searchView = activity.findViewById(R.id.searchView);
        searchView.setQuery("Tiger", false);
        // With a query present, the first close only clears it; a second close with an empty query
        // finishes the activity.
        activity.onClose();
        assertEquals(0, searchView.getQuery().length());
        assertTrue(!activity.isFinishing());
        activity.onClose();
        assertTrue(activity.isFinishing());
    }
}
