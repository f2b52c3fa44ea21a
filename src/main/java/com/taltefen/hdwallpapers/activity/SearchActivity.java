/*
 * Runs a search screen that shows a grid of wallpaper results for a typed or suggested query and
 * loads them from the remote service in pages of 60 as the user reaches the bottom. onCreate wires
 * the search field, suggestion list, grid and scroll listener, then restores a saved query and
 * items or opens the keyboard. search() stores the query, turns the field into a title and clears
 * the grid before fetchData() asks for the next page, with the scroll and trans flags deciding
 * when another request may start. Failed loads show an indefinite snackbar whose show and dismiss
 * callbacks animate a helper strip and the ad view. Tapping a photo opens PhotoViewActivity with
 * the tile's screen bounds, and the returned item is merged back.
 */
package com.taltefen.hdwallpapers.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.adapter.PhotoAdapter;
import com.taltefen.hdwallpapers.adapter.SuggestionAdapter;
import com.taltefen.hdwallpapers.databinding.ActivitySearchBinding;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.ItemsByCategoryResponse;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.util.QuickReturnRecyclerViewOnScrollListener;
import com.taltefen.hdwallpapers.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends BaseDrawerActivity implements
        SearchView.OnCloseListener, SearchView.OnQueryTextListener, View.OnClickListener,
        AdapterView.OnItemClickListener, PhotoAdapter.PhotoTapListener {

    private PhotoAdapter mAdapter;
    /**
     * Set true only when the last page came back full (60 items), or when a snackbar is dismissed
     * while items are present; onScrolledBottom clears it before fetching, so reaching the bottom
     * starts at most one request.
     */
    private boolean scroll = false;
    private SuggestionAdapter mSuggestAdapter;
    private String currentQuery;
    private QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;
    @Nullable
    private Snackbar mSnackbar = null;
    /**
     * True while a search request is in flight; fetchData does nothing while it is set, and every
     * callback branch resets it to false.
     */
    private boolean trans = false;
    /** Counts the search requests sent; a reply to an earlier one than the last is dropped. */
    private int lastRequest = 0;
    /**
     * Both running sets are kept so each snackbar callback can cancel the other's animation before
     * starting its own.
     */
    private AnimatorSet dismissSet;
    private AnimatorSet showSet;
    SearchView.SearchAutoComplete searchSrcTextView;
    @Nullable
    private String uuid;
    private ActivitySearchBinding mBinding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = (ActivitySearchBinding) getBinding(R.layout.activity_search);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(
                    getString(R.string.action_label_search),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, R.color.search_primary_dark));
            setTaskDescription(taskDesc);
        }
        uuid = Installation.id(this);
        setSupportActionBar(mBinding.toolbar);
        // Reserves the status bar area with the fake view and the action bar height, then tints it
        // with the search colour.
        mBinding.contentLayout.setFakeStatusBar(mBinding.fakeStatusBar, mActionBarHeight);
        mBinding.contentLayout.setStatusBarColor(ContextCompat.getColor(this, R.color.search_primary), true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mBinding.toolbar.setContentInsetsAbsolute(0, 0);

        ((ConstraintLayout.LayoutParams) mBinding.adView.getLayoutParams()).setMargins(0, 0, 0, mNavBarHeight);
        mBinding.adView.setVisibility(View.GONE);

        // Sizes the helper strip to the navigation bar height so it can fill the space behind that
        // bar while a snackbar is up.
        mBinding.snackbarHelper.getLayoutParams().height = mNavBarHeight;

        mBinding.searchView.setIconified(false);
        mBinding.searchView.setOnQueryTextListener(this);
        mBinding.searchView.setOnSearchClickListener(this);
        searchSrcTextView = (SearchView.SearchAutoComplete) mBinding.getRoot()
                .findViewById(R.id.search_src_text);
        // Suggestions from the adapter appear only once at least three characters are typed.
        searchSrcTextView.setThreshold(3);
        mSuggestAdapter = new SuggestionAdapter(this);
        searchSrcTextView.setAdapter(mSuggestAdapter);
        searchSrcTextView.setOnItemClickListener(this);
        // A tap on the background outside the search field closes the screen.
        mBinding.constraintLayout.setOnClickListener(this);

        mBinding.recyclePhotoGridLayout.recyclerView.setHasFixedSize(true);
        mBinding.recyclePhotoGridLayout.recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.general_background));
        // The extra nav bar height in the bottom padding lets the last row scroll clear of the
        // navigation bar; with clipping off, items still draw through the padding.
        mBinding.recyclePhotoGridLayout.recyclerView.setPadding(AppConf.dpToPx(2, getResources()),
                AppConf.dpToPx(2, getResources()),
                AppConf.dpToPx(2, getResources()),
                AppConf.dpToPx(2, getResources()) + mNavBarHeight);
        mBinding.recyclePhotoGridLayout.recyclerView.setClipToPadding(false);

        //CHECK DEVICE
        Point size = new Point();
        int height;
        int width;
        // getRealSize includes system bars on API 17 and later, while the fallback excludes them,
        // so the low-end check sees a smaller size on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealSize(size);
        } else {
            getWindowManager().getDefaultDisplay().getSize(size);
        }
        width = size.x;
        height = size.y;
        final boolean lowEndDevice = AppConf.isLowEndDevice(width, height);

        GridLayoutManager layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.columns));
        mBinding.recyclePhotoGridLayout.recyclerView.setLayoutManager(layoutManager);

        final EmptyView emptyView = new EmptyView(this, mBinding.recyclePhotoGridLayout.emptyViewLayout.emptyViewRoot,
                mBinding.recyclePhotoGridLayout.emptyViewLayout.emptyViewImage,
                mBinding.recyclePhotoGridLayout.emptyViewLayout.emptyViewText,
                0, mNavBarHeight);
        emptyView.setResources(R.drawable.ic_loading_wallp_white_120dp, R.drawable.ic_cloud_off_white_120dp,
                R.string.searching, R.string.searching_fail);
        mAdapter = new PhotoAdapter(this, this, lowEndDevice, emptyView);
        mBinding.recyclePhotoGridLayout.recyclerView.setAdapter(mAdapter);

        // Fires a new page load when the list hits the bottom, but only if the scroll flag allows
        // it.
        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(layoutManager, null, 0, true, 0) {
            @Override
            public void onScrolledBottom() {
                if (scroll) {
                    scroll = false;
                    fetchData();
                }
            }
        };
        mBinding.recyclePhotoGridLayout.recyclerView.addOnScrollListener(quickReturnRecyclerViewOnScrollListener);

        mBinding.recyclePhotoGridLayout.additionalLoading.setPadding(0, AppConf.dpToPx(16, getResources()), 0, AppConf.dpToPx(16, getResources()));

        mBinding.searchView.onActionViewExpanded();

        // With saved items and a query, search(query, false) restores the title and clears the
        // grid without a request, then the saved items are put back and scrolled to the saved
        // first visible position. With only a query, the title is restored and no request is made
        // here.
        if (savedInstanceState != null) {
            currentQuery = savedInstanceState.getString("currentQuery", null);
            if (savedInstanceState.getParcelableArrayList("items") != null && currentQuery != null) {
                search(currentQuery, false);
                populatePhotosData(null, savedInstanceState.getParcelableArrayList("items"), savedInstanceState.getInt("current", 0));
            } else if (currentQuery != null) {
                search(currentQuery, false);
            } else
                showKeyboard();
        } else {
            showKeyboard();
        }
        mBinding.searchView.setOnCloseListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityCompat.finishAfterTransition(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onClose() {
        // The first close clears typed text; a close on an empty field finishes the screen.
        // Returning true keeps SearchView from handling the close itself.
        if (mBinding.searchView.getQuery() != null && mBinding.searchView.getQuery().length() > 0)
            mBinding.searchView.setQuery(null, false);
        else
            ActivityCompat.finishAfterTransition(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true consumes each change; suggestions come from the adapter on the text
        // field, not from here.
        return true;
    }

    @Override
    public void onClick(View v) {
        // This listener also serves as the snackbar retry action, which loads the page again.
        switch (v.getId()) {
            case R.id.constraintLayout:
                ActivityCompat.finishAfterTransition(this);
                break;
            case R.id.searchView:
                prepareSearch();
                break;
            case R.id.snackbar_action:
                fetchData();
                break;
        }
    }

    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) SearchActivity.this
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED opens the keyboard even though no touch focused the field.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A chosen suggestion runs a full search at once, just like a submitted query.
        search(mSuggestAdapter.getItem(position), true);
    }

    private void search(String query, boolean search) {
        HdApplication application = (HdApplication) getApplication();
        // Sends an analytics event labelled with the raw query before anything else.
        application.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("SearchScreen")
                .setAction("Query")
                .setLabel(query)
                .build());
        // fetchData reads currentQuery, so it must be set before the fetch below.
        currentQuery = query;
        // Shrinking and collapsing the field leaves the toolbar room for the formatted search
        // title.
        mBinding.searchView.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        mBinding.searchView.setIconified(true);
        mBinding.searchView.onActionViewCollapsed();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(String.format(getResources().getString(R.string.search_title), query));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        mBinding.recyclePhotoGridLayout.recyclePhotoGrid.setVisibility(View.VISIBLE);
        // Clearing the adapter makes the next fetch start at offset 0, and a request still out for
        // the earlier query no longer holds the next one back; when search is false (state
        // restore) no request follows.
        mAdapter.clear();
        trans = false;
        if (search) {
            fetchData();
        }
    }

    private void prepareSearch() {
        // Undoes search(): hides and empties the grid and widens the field again for new input.
        mBinding.recyclePhotoGridLayout.recyclePhotoGrid.setVisibility(View.GONE);
        mAdapter.clear();
        mBinding.searchView.getLayoutParams().width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setTitle(null);
        }
    }

    @Override
    public void itemTap(PhotoItem photoItem, int position, View transitionView) {
        Rect startBounds = new Rect();
        Point globalOffset = new Point();
        boolean needOffset = false;

        // getGlobalVisibleRect returns only the visible part of the tile, while globalOffset is
        // where the whole view starts.
        transitionView.getGlobalVisibleRect(startBounds, globalOffset);
        // If the view begins above its visible top, it is clipped at the top by the list edge.
        if (globalOffset.y < startBounds.top)
            needOffset = true;
        int top = startBounds.top;
        int bottom = startBounds.bottom;
        if (needOffset) {
            if (globalOffset.y > 0) {
                // Both branches set top to globalOffset.y, e.g. visible top 200 with offset 150
                // gives 200 - (200 - 150) = 150, and offset -40 gives -40; bottom stays the
                // visible bottom.
                top -= startBounds.top - globalOffset.y;
            } else {
                top = globalOffset.y;
            }
        }

        // Request code 404 is the one onActivityResult checks to merge the updated photo back.
        startActivityForResult(new Intent(this, PhotoViewActivity.class)
                .putExtra("position", position)
                .putExtra("item", photoItem)
                .putExtra("fragment", 1)
                .putExtra("left", startBounds.left)
                .putExtra("right", startBounds.right)
                .putExtra("top", top)
                .putExtra("bottom", bottom), AppConf.PHOTO_ITEM_DETAILS_REQUEST);
        // Turns off the system window animation for this launch.
        overridePendingTransition(0, 0);
    }

    @Override
    public void itemLikeTap(String itemId, boolean like, int position) {
        ratePhoto(itemId, like);
    }

    private void ratePhoto(String itemId, boolean like) {
        // Fire-and-forget: both callbacks are empty, so the result and any failure are ignored.
        ServiceGenerator.getIntance()
                .updateRating(itemId, uuid, like ? AppConf.LIKE : AppConf.DISLIKE)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    private void fetchData() {
        // The guard drops calls made while a request is pending, so a fast scroll cannot start two
        // overlapping loads.
        if (!trans) {
            trans = true;
            final int sent = ++lastRequest;
            // The offset is the number of items already shown; with 60 loaded, the next request
            // asks for 60 items starting at offset 60.
            int csize = 0;
            if (!mAdapter.isEmpty()) {
                csize = mAdapter.getItemCount();
                mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.VISIBLE);
            } else
                mAdapter.checkEmpty(true);
            ServiceGenerator.getIntance()
                    .getSearchResults(currentQuery, csize, AppConf.ITEMS_PER_PAGE)
                    .enqueue(new retrofit2.Callback<ItemsByCategoryResponse>() {
                        @Override
                        public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {
                            if (sent != lastRequest) return;
                            if (response.isSuccessful()) {
                                // Any earlier error snackbar is removed on a successful reply; its
                                // dismissal may set the scroll flag before populatePhotosData sets
                                // it again.
                                SearchActivity.this.dismissSnackBar();
                                // The body is read without a null check once the reply is
                                // successful. An empty list with no error text ends quietly and
                                // leaves the flag false.
                                if (response.body().data != null && response.body().data.size() > 0)
                                    populatePhotosData(response.body().data, null, 0);
                                else if (response.body().error != null)
                                    showSnackBar(response.body().error);
                                mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.GONE);
                                trans = false;
                                mAdapter.checkEmpty(false);
                            } else {
                                // Non-2xx replies show a generic error and keep the current items.
                                mAdapter.checkEmpty(false);
                                showSnackBar(getResources().getString(R.string.error_unknown));
                                mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.GONE);
                                trans = false;
                            }
                        }

                        @Override
                        public void onFailure(Call<ItemsByCategoryResponse> call, Throwable t) {
                            if (sent != lastRequest) return;
                            mAdapter.checkEmpty(false);
                            showSnackBar(getResources().getString(R.string.error_network));
                            mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.GONE);
                            trans = false;
                        }
                    });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the adapter position of the first visible child so restore can scroll back near
        // it.
        outState.putInt("current", mBinding.recyclePhotoGridLayout.recyclerView.getChildAdapterPosition(mBinding.recyclePhotoGridLayout.recyclerView.getChildAt(0)));
        // Items are saved only when present, so restoring them needs both this key and the query
        // key.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            outState.putParcelableArrayList("items", (ArrayList) mAdapter.getItems());
        }
        if (currentQuery != null)
            outState.putString("currentQuery", currentQuery);
    }

    /**
     * Shows an indefinite SnackBar with the given message and a retry action
     */
    private void showSnackBar(@NonNull String message) {
        // Only one snackbar is kept; the old one is dismissed before a new one replaces it.
        if (mSnackbar != null)
            mSnackbar.dismiss();
        mSnackbar = Snackbar.make(mBinding.constraintLayout, message, Snackbar.LENGTH_INDEFINITE);
        mSnackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onShown(@NonNull Snackbar snackbar) {
                super.onShown(snackbar);
                // Routes the show and dismiss events into the helper and ad animations below.
                onShowSnackBar(snackbar);
            }

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                onDismissedSnackbar(snackbar, event);
            }
        });
        // The retry action uses this activity's onClick as its listener.
        mSnackbar.setAction(R.string.snackbar_action_retry, this);
        mSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.wallp_accent_200));
        mSnackbar.show();
    }

    /**
     * Hide the snackbar when there is a connection
     */
    private void dismissSnackBar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            mSnackbar = null;
            // After recovery, items already on screen let the next bottom scroll load again.
            resetScroll();
        }
    }

    private void resetScroll() {
        // With an empty adapter the flag is left as it was, since there is no list to scroll.
        if (mAdapter != null && !mAdapter.isEmpty())
            scroll = true;
    }

    /**
     * Populate the RecyclerView with data
     */
    private void populatePhotosData(@NonNull List<PhotoItem> data, @Nullable List<PhotoItem> savedItems, int curitem) {
        // data may be null when savedItems is given, as the restore path in onCreate passes it.
        if (savedItems == null) {
            for (PhotoItem item : data) {
                // Categories are parsed for each item before it is added to the adapter.
                item.setCategories(AppConf.parseCats(item, getResources()));
                mAdapter.addItem(item);
            }
            // If a full page was returned, scrolling is enabled for new loads
            scroll = data.size() >= AppConf.ITEMS_PER_PAGE;
        } else {
            mAdapter.updatePhotos(savedItems);
            // Restored lists use the same full-page rule, so any list of 60 or more allows more
            // loading.
            scroll = savedItems.size() >= AppConf.ITEMS_PER_PAGE;
            // Failures of the restore scroll are caught and logged instead of stopping the
            // restore.
            try {
                mBinding.recyclePhotoGridLayout.recyclerView.smoothScrollToPosition(curitem);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.GONE);
        // The quick-return listener is cleared after every population, whichever path filled the
        // grid.
        quickReturnRecyclerViewOnScrollListener.clear();
    }

    @Override
    protected void onDestroy() {
        // Detaches the scroll listener and destroys the ad before the base class tears down.
        if (quickReturnRecyclerViewOnScrollListener != null)
            mBinding.recyclePhotoGridLayout.recyclerView.removeOnScrollListener(quickReturnRecyclerViewOnScrollListener);
        if (mBinding.adView != null)
            mBinding.adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Dropping focus before pausing keeps the field from holding focus while the screen is in
        // the background.
        mBinding.searchView.clearFocus();
        if (mBinding.adView != null)
            mBinding.adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBinding.adView != null)
            mBinding.adView.resume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the photo screen launched in itemTap with RESULT_OK are merged.
        if (requestCode == AppConf.PHOTO_ITEM_DETAILS_REQUEST && resultCode == RESULT_OK) {
            PhotoItem updatedItem = data.getParcelableExtra("photo");
            if (updatedItem != null && mAdapter != null) {
                // Swaps in the returned copy so changes made on the detail screen show in the
                // grid.
                mAdapter.updatePhoto(updatedItem);
            }
        }
    }

    void onShowSnackBar(@NonNull Snackbar snackbar) {
        // Cancelling both sets first stops a dismiss animation and a show animation from driving
        // the same properties together.
        if (dismissSet != null && dismissSet.isRunning())
            dismissSet.cancel();
        if (showSet != null && showSet.isRunning())
            showSet.cancel();
        showSet = new AnimatorSet();
        showSet.setDuration(100);
        ObjectAnimator helperAnimator = null;
        ObjectAnimator adsAnimator;
        ObjectAnimator snackbarAnimator = null;
        // The helper strip and snackbar lift run only when there is a navigation bar; the strip
        // copies the snackbar background and fades in over 100 ms.
        if (mBinding.snackbarHelper != null && mNavBarHeight > 0) {
            //Padding of snackbar helper
            mBinding.snackbarHelper.setBackground(snackbar.getView().getBackground());
            mBinding.snackbarHelper.setVisibility(View.VISIBLE);
            helperAnimator = ObjectAnimator.ofFloat(mBinding.snackbarHelper, "alpha", 0, 1);
            helperAnimator.setInterpolator(new LinearInterpolator());

            //Snackbar move to top
            snackbarAnimator = ObjectAnimator.ofFloat(snackbar.getView(), View.TRANSLATION_Y, 0, -mNavBarHeight);
            snackbarAnimator.setInterpolator(new LinearInterpolator());
        }
        if (mBinding.adView != null) {
            //Ad view move to top
            adsAnimator = ObjectAnimator.ofFloat(mBinding.adView, View.TRANSLATION_Y, 0, -snackbar.getView().getHeight());
            adsAnimator.setInterpolator(new LinearInterpolator());
            if (helperAnimator != null) {
                showSet.play(helperAnimator).with(snackbarAnimator).with(adsAnimator);
            } else {
                showSet.play(adsAnimator);
            }
            showSet.start();
        } else {
            // With no ad view and no nav bar, no animation starts at all.
            if (helperAnimator != null) {
                showSet.play(helperAnimator).with(snackbarAnimator);
                showSet.start();
            }
        }
    }

    void onDismissedSnackbar(Snackbar snackbar, int event) {
        if (dismissSet != null && dismissSet.isRunning())
            dismissSet.cancel();
        if (showSet != null && showSet.isRunning())
            showSet.cancel();
        dismissSet = new AnimatorSet();
        dismissSet.setDuration(100);
        ObjectAnimator adsAnimator;
        ObjectAnimator helperAnimator = null;

        if (mBinding.snackbarHelper != null && mNavBarHeight > 0) {
            // The helper fades out over 100 ms and is set GONE on both end and cancel, so an
            // interrupted fade cannot leave it half visible.
            helperAnimator = ObjectAnimator.ofFloat(mBinding.snackbarHelper, "alpha", 1, 0);
            helperAnimator.setInterpolator(new AccelerateInterpolator());
            //Padding of snackbar helper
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
        if (mBinding.adView != null) {
            //Ad view move to bottom
            adsAnimator = ObjectAnimator.ofFloat(mBinding.adView, View.TRANSLATION_Y, mBinding.adView.getTranslationY(), 0);
            adsAnimator.setInterpolator(new AccelerateInterpolator());
            if (helperAnimator != null) {
                dismissSet.play(helperAnimator).with(adsAnimator);
            } else {
                dismissSet.play(adsAnimator);
            }
            dismissSet.start();
        } else {
            if (helperAnimator != null) {
                dismissSet.play(helperAnimator);
                dismissSet.start();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a fade-out when the screen closes.
        overridePendingTransition(0, R.anim.fadeout);
    }
}
