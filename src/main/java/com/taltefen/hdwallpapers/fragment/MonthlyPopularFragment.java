/*
 * Shows a grid of monthly popular photos, loaded page by page from a remote service and appended
 * as the user scrolls to the bottom. onCreateView builds the grid, its adapter and a scroll
 * listener, then either restores items from saved state or starts a fetch. fetchData is gated by
 * dataenabled, which the host sets through EnableData, and by trans, which stays true while a
 * request is in flight; lastRequest lets only the latest reply change the UI. Replies go through
 * populatePhotosData, which adds the items and uses scroll to decide whether another page may be
 * requested.
 */
package com.taltefen.hdwallpapers.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.PhotoViewActivity;
import com.taltefen.hdwallpapers.adapter.PhotoAdapter;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.ItemsByCategoryResponse;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.QuickReturnRecyclerViewOnScrollListener;
import com.taltefen.hdwallpapers.view.EmptyView;
import com.taltefen.hdwallpapers.view.HdWallpRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonthlyPopularFragment extends PhotoFragment implements PhotoAdapter.PhotoTapListener {

    /**
     * Device id obtained from the host callback and passed along when a photo is liked.
     */
    @Nullable
    private String uuid;

    @Bind(R.id.hd_recycler_view) HdWallpRecyclerView mRecyclerView;

    // EmptyView
    @Bind(R.id.empty_view_image) ImageView emptyImageView;
    @Bind(R.id.empty_view) LinearLayout emptyViewHolder;
    @Bind(R.id.empty_view_text) TextView emptyTextView;
    // Loading
    @Bind(R.id.additionalloading) TextView additionalloading;

    private PhotoAdapter mAdapter;
    private Resources mResources;

    private QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;

    /**
     * dataenabled gates every fetch; scroll allows one more page load when the bottom of the list
     * is reached; first stays true until fetchData runs with data enabled; trans is true while a
     * request is outstanding and blocks a second one.
     */
    private boolean dataenabled = false, scroll = false, first = true, trans = false;
    /** Counts the page requests sent; a reply to an earlier one than the last is dropped. */
    private int lastRequest = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because this class's own setRetainInstance ignores its
        // argument; either way the fragment is not retained, so a recreated view belongs to a new
        // instance.
        super.setRetainInstance(false);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycle_photo_grid, container, false);

        // Must come before any use of the bound fields below; onDestroyView unbinds them again.
        ButterKnife.bind(this, rootView);

        uuid = mCallback.onUUIDNeeded();
        mResources = getResources();

        // Action-Bar Height
        final TypedValue tv = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        // The theme's action bar size attribute is resolved and converted from its complex
        // dimension value to pixels for the current display.
        int actionBarHeight = (TypedValue.complexToDimensionPixelSize(tv.data, mResources.getDisplayMetrics()));

        // Navi-Bar Height
        int naviBarHeight = AppConf.getNavigationBarHeight(getContext(), mActivity.getWindowManager());

        // setHasFixedSize
        mRecyclerView.setHasFixedSize(true);
        // setPadding
        mRecyclerView.setPadding(AppConf.dpToPx(2, mResources),
                AppConf.dpToPx(2, mResources) + (actionBarHeight * 2),
                AppConf.dpToPx(2, mResources),
                AppConf.dpToPx(2, mResources) + naviBarHeight);
        // The top padding leaves room for twice the action bar height plus 2dp, and the bottom for
        // the navigation bar plus 2dp; with clipping off, items scroll through that padding
        // instead of being cut at its edge.
        mRecyclerView.setClipToPadding(false);
        // setLayoutManager
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, mResources.getInteger(R.integer.columns));
        mRecyclerView.setLayoutManager(layoutManager);

        // setAdapter
        // empty view
        final EmptyView emptyView = new EmptyView(getActivity(), emptyViewHolder, emptyImageView, emptyTextView, true);
        // The adapter shows emptyView while it has no items; it is wrapped so that rows fade in
        // with a decelerating alpha animation.
        mAdapter = new PhotoAdapter(mActivity, this, lowEndDevice, emptyView);
        final AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        alphaAdapter.setInterpolator(new DecelerateInterpolator());
        // Add Animation
        mRecyclerView.setAdapter(alphaAdapter);

        // addOnScrollListener
        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(layoutManager,
                mCallback.onAppBarNeeded(),
                -actionBarHeight, true, -(actionBarHeight - AppConf.dpToPx(2, mResources))) {
            @Override
            public void onScrolledBottom() {
                // scroll is cleared before fetching so repeated bottom events during one load do
                // not start more requests; populatePhotosData or resetScroll sets it again.
                if (scroll) {
                    scroll = false;
                    fetchData();
                }
            }
        };
        mRecyclerView.addOnScrollListener(quickReturnRecyclerViewOnScrollListener);

        // additionalloading
        additionalloading.setPadding(0, AppConf.dpToPx(16, mResources), 0, AppConf.dpToPx(16, mResources) + naviBarHeight);


        // Get Saved Data
        if (savedInstanceState != null) {
            // Restoring dataenabled matters because fetchData does nothing while it is false.
            dataenabled = savedInstanceState.getBoolean("dataenabled", false);
            first = savedInstanceState.getBoolean("first", true);

            // Passing select as true makes populatePhotosData fetch afresh when no items were
            // saved, or otherwise restore them and scroll back to the saved position.
            populatePhotosData(null, savedInstanceState.getInt("current", 0), true, savedInstanceState.getParcelableArrayList("items"));
        } else
            fetchData();

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Nothing happens while dataenabled is false or while trans is true, so at most one request is
     * outstanding at a time.
     */
    private void fetchData() {
        if (dataenabled) {
            first = false;
            if (!trans) {
                trans = true;
                // Incrementing here marks any earlier reply as stale, including one whose trans
                // flag was already reset by RefreshData.
                final int sent = ++lastRequest;
                int size = 0;
                if (!mAdapter.isEmpty()) {
                    // The current item count is the offset of the next page: with 40 items shown,
                    // the request asks for ITEMS_PER_PAGE items starting at 40 and the bottom
                    // loading text appears, while an empty list shows the adapter's loading state
                    // instead.
                    size = mAdapter.getItemCount();
                    additionalloading.setVisibility(View.VISIBLE);
                } else
                    mAdapter.checkEmpty(true);

                ServiceGenerator.getIntance().getPopularItemsMonthly(size, AppConf.ITEMS_PER_PAGE).enqueue(new Callback<ItemsByCategoryResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ItemsByCategoryResponse> call, @NonNull Response<ItemsByCategoryResponse> response) {
                        // A stale reply returns here without touching trans, which now belongs to
                        // the newer request.
                        if (sent != lastRequest) return;
                        // When the fragment is detached the view is left alone, but trans is
                        // cleared so that a later fetch is not blocked.
                        if (!isAdded()) trans = false;
                        if (response.isSuccessful()) {
                            if (isAdded()) {

                                mCallback.dismissSnackBar();

                                // data takes precedence over error; a body carrying neither is
                                // reported as having no items.
                                if (response.body().data != null) {
                                    populatePhotosData(response.body().data, 0, false, null);
                                } else if (response.body().error != null) {
                                    mCallback.showSnackBar(response.body().error);
                                } else
                                    mCallback.showSnackBar(mResources.getString(R.string.photos_noitems));

                                additionalloading.setVisibility(View.GONE);
                                trans = false;
                                // Runs after the items are added, so the empty view reflects the
                                // final count.
                                mAdapter.checkEmpty(false);
                            }
                        } else {
                            // When the fragment is no longer added, only trans is cleared. A new view
                            // gets a new instance because retaining is off.
                            if (isAdded()) {
                                mAdapter.checkEmpty(false);
                                mCallback.showSnackBar(getResources().getString(R.string.error_unknown));
                                additionalloading.setVisibility(View.GONE);
                                trans = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ItemsByCategoryResponse> call, @NonNull Throwable t) {
                        if (sent != lastRequest) return;
                        if (!isAdded()) trans = false;
                        // A transport failure reports a network error, whereas an unsuccessful
                        // HTTP reply in onResponse reports an unknown error.
                        if (isAdded()) {
                            mAdapter.checkEmpty(false);
                            mCallback.showSnackBar(getResources().getString(R.string.error_network));
                            additionalloading.setVisibility(View.GONE);
                            trans = false;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void resetScroll() {
        // Lets the next bottom event fetch again, but only when the list already has items.
        if (mAdapter != null && !mAdapter.isEmpty())
            scroll = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mRecyclerView != null)
            outState.putInt("current", mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)));

        // Items are saved only when present; without them a restore falls back to a fresh fetch.
        if (mAdapter != null && !mAdapter.isEmpty())
            outState.putParcelableArrayList("items", (ArrayList<PhotoItem>) mAdapter.getItems());

        outState.putBoolean("dataenabled", dataenabled);
        outState.putBoolean("first", first);
    }

    public void setRetainInstance(boolean retain) {
        // Ignores retain and always turns retention off.
        super.setRetainInstance(false);
    }

    /**
     * photosList is read only when saved is null and select is false; select set to true marks a
     * restore from saved state.
     */
    private void populatePhotosData(@NonNull List<PhotoItem> photosList, int current, boolean select, @Nullable List<PhotoItem> saved) {
        if (select && saved == null)
            fetchData();
        else {
            if (saved == null) {
                for (PhotoItem Photo : photosList) {
                    Photo.setCategories(AppConf.parseCats(Photo, mResources));
                    mAdapter.addItem(Photo);
                }
                // A full page suggests more may follow; a page shorter than ITEMS_PER_PAGE, for
                // example an empty one, leaves scroll false, so reaching the bottom does not fetch
                // again.
                scroll = photosList.size() >= AppConf.ITEMS_PER_PAGE;
            } else {
                mAdapter.updatePhotos(saved);
                scroll = saved.size() >= AppConf.ITEMS_PER_PAGE;
            }

            additionalloading.setVisibility(View.GONE);

            quickReturnRecyclerViewOnScrollListener.clear();

            if (select) {
                try {
                    // Exceptions from the restore scroll are printed and ignored, so a bad saved
                    // position does not stop the view from showing.
                    mRecyclerView.smoothScrollToPosition(current);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void SlideDownActionBar() {
        if (quickReturnRecyclerViewOnScrollListener != null)
            quickReturnRecyclerViewOnScrollListener.SlideDown();
    }

    @Override
    public void RefreshData() {
        // Clears the items and shows the empty loading state; resetting trans lets the fetch start
        // even while an earlier request is pending, and that request's reply is then dropped by
        // the new lastRequest.
        if (mAdapter != null && mRecyclerView.getAdapter() != null) {
            mAdapter.clear();
            mAdapter.checkEmpty(true);
        }
        trans = false;
        fetchData();
    }

    @Override
    public void ReselectFrag() {
        if (!mAdapter.isEmpty())
            mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void EnableData(boolean enable) {
        dataenabled = enable;

        // The first load happens here if the fragment never fetched while data was disabled; after
        // that, a fetch runs only when the list is still empty, so re-enabling does not reload a
        // filled list.
        if (first && dataenabled && isAdded())
            fetchData();
        else if (dataenabled && mAdapter.isEmpty() && isAdded())
            fetchData();
    }

    @Override
    public void itemTap(PhotoItem photo, int lastitem, @NonNull View vView) {
        Rect startBounds = new Rect();
        // The tapped view's on-screen rectangle is passed as four integer extras, along with the
        // photo and its position.
        vView.getGlobalVisibleRect(startBounds);

        startActivityForResult(new Intent(mActivity, PhotoViewActivity.class)
                .putExtra("position", lastitem)
                .putExtra("item", photo)
                .putExtra("fragment", 2)
                .putExtra("left", startBounds.left)
                .putExtra("right", startBounds.right)
                .putExtra("top", startBounds.top)
                .putExtra("bottom", startBounds.bottom), AppConf.PHOTO_ITEM_DETAILS_REQUEST);
        // Turns off the default activity transition animation.
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void itemLikeTap(String item, boolean mLike, int position) {
        ratePhoto(item, mLike, uuid);
    }

    @Override
    public void RetryhData() {
        // Retries pass through the same gates as any fetch, so nothing happens while a request is
        // pending or data is disabled.
        fetchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the detail screen may carry an updated photo, which is handed
        // to the adapter's updatePhoto.
        if (requestCode == AppConf.PHOTO_ITEM_DETAILS_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                final PhotoItem photoItem = data.getParcelableExtra("photo");
                if (photoItem != null && mAdapter != null) mAdapter.updatePhoto(photoItem);
            }
        }
    }

}
