/*
 * Shows a grid of the week's popular photos, loaded page by page from a remote service into a
 * PhotoAdapter wrapped in a fade-in animation adapter. onCreateView sets up the grid, padding and
 * scroll listener, then either restores saved items or calls fetchData. fetchData runs only while
 * dataenabled is set and no request is in flight (trans); it asks for the page that starts at the
 * current item count. Its callback passes results to populatePhotosData, which appends them and
 * sets scroll only when a full page arrived, so reaching the bottom asks for the next page.
 * Tapping a photo opens PhotoViewActivity, whose result replaces that item in the adapter.
 */
package com.taltefen.hdwallpapers.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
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

public class WeeklyPopularFragment extends PhotoFragment implements PhotoAdapter.PhotoTapListener {
    /**
     * Filled by the view binder in onCreateView and nulled in onDestroyView, so they are usable
     * only while the view exists.
     */
    @Bind(R.id.hd_recycler_view) HdWallpRecyclerView mRecyclerView;
    @Bind(R.id.empty_view_image) ImageView emptyImageView;
    @Bind(R.id.empty_view) LinearLayout emptyViewHolder;
    @Bind(R.id.empty_view_text) TextView emptyTextView;
    @Bind(R.id.additionalloading) TextView additionalloading;
    @Nullable
    private String uuid;
    private QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;
    private PhotoAdapter mAdapter;
    /**
     * dataenabled gates every fetch; scroll allows one bottom-triggered fetch; first stays true
     * until a fetch runs with data enabled; trans is true while a request is pending.
     */
    private boolean dataenabled = false, scroll = false, first = true, trans = false;
    /** Counts the page requests sent; a reply to an earlier one than the last is dropped. */
    private int lastRequest = 0;
    private Resources mResources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The override further down passes false to the superclass whatever is requested.
        setRetainInstance(false);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.recycle_photo_grid, container, false);
        ButterKnife.bind(this, localView);
        uuid = mCallback.onUUIDNeeded();

        mResources = getResources();
        TypedValue typedValue = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        // Converts the theme's action bar size attribute to pixels for the padding and scroll
        // offsets below.
        int actionBarHeight = TypedValue.complexToDimensionPixelSize(
                typedValue.data, mResources.getDisplayMetrics());
        int navBarHeight = AppConf.getNavigationBarHeight(getContext(), mActivity.getWindowManager());
        mRecyclerView.setHasFixedSize(true);
        // The top padding leaves room for two action-bar heights and the bottom adds the
        // navigation bar height; with clipToPadding off, items still scroll into these margins.
        mRecyclerView.setPadding(AppConf.dpToPx(2, mResources),
                (actionBarHeight * 2) + AppConf.dpToPx(2, mResources),
                AppConf.dpToPx(2, mResources),
                AppConf.dpToPx(2, mResources) + navBarHeight);
        mRecyclerView.setClipToPadding(false);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, mResources.getInteger(R.integer.columns));
        mRecyclerView.setLayoutManager(layoutManager);

        EmptyView emptyView = new EmptyView(getActivity(), emptyViewHolder, emptyImageView, emptyTextView, true);
        mAdapter = new PhotoAdapter(mActivity, this, lowEndDevice, emptyView);
        AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        alphaAdapter.setInterpolator(new DecelerateInterpolator());
        mRecyclerView.setAdapter(alphaAdapter);
        // onScrolledBottom clears scroll before fetching, so repeated bottom events request at
        // most one page. scroll is set again only by populatePhotosData after a full page, or by
        // resetScroll.
        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(layoutManager, mCallback.onAppBarNeeded(), -actionBarHeight, true, -(actionBarHeight - AppConf.dpToPx(2, mResources))) {
            @Override
            public void onScrolledBottom() {
                if(scroll) {
                    scroll = false;
                    fetchData();
                }
            }
        };
        mRecyclerView.addOnScrollListener(quickReturnRecyclerViewOnScrollListener);
        // The bottom padding includes the navigation bar height so the footer text is not hidden
        // behind it.
        additionalloading.setPadding(0, AppConf.dpToPx(16, mResources), 0, AppConf.dpToPx(16, mResources) + navBarHeight);

        // With a saved state but no "items" entry, populatePhotosData receives cur true and null
        // items and falls through to fetchData.
        if(savedInstanceState != null) {
            dataenabled = savedInstanceState.getBoolean("dataenabled", false);
            first = savedInstanceState.getBoolean("first", true);
            populatePhotosData(null, savedInstanceState.getInt("current", 0), true, savedInstanceState.getParcelableArrayList("items"));
        } else {
            fetchData();
        }

        return localView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void fetchData() {
        if (dataenabled) {
            first = false;
            if(!trans) {
                trans = true;
                // sent keeps this request's number for the callbacks to compare against
                // lastRequest.
                final int sent = ++lastRequest;
                // The offset is the number of items already shown: with 40 loaded, the request is
                // (40, ITEMS_PER_PAGE). An empty list starts at 0.
                int csize = 0;
                // A list that already has items shows the footer; an empty list calls
                // checkEmpty(true) instead.
                if(!mAdapter.isEmpty()) {
                    csize = mAdapter.getItemCount();
                    additionalloading.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.checkEmpty(true);
                }
                ServiceGenerator.getIntance().getPopularItemsWeekly(csize, AppConf.ITEMS_PER_PAGE).enqueue(new Callback<ItemsByCategoryResponse>() {
                    @Override
                    public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {
                        // A stale reply leaves trans alone, because the newer request that set it
                        // is still pending.
                        if (sent != lastRequest) return;
                        // Clearing trans while detached keeps a later fetchData from being blocked
                        // forever.
                        if (!isAdded()) trans = false;
                        if(response.isSuccessful()) {
                            // Callbacks can arrive after the fragment has been detached; the view
                            // and resources are then unusable, so the response is dropped and
                            // only trans is cleared.
                            if(isAdded()) {
                                mCallback.dismissSnackBar();
                                // Items take priority; otherwise the server's error text is shown,
                                // and failing that the no-items message.
                                if(response.body().data != null) {
                                    populatePhotosData(response.body().data, 0, false, null);
                                } else if(response.body().error != null) {
                                    mCallback.showSnackBar(response.body().error);
                                } else {
                                    mCallback.showSnackBar(mResources.getString(R.string.photos_noitems));
                                }
                                additionalloading.setVisibility(View.GONE);
                                trans = false;
                                mAdapter.checkEmpty(false);
                            }
                        } else {
                            // A non-successful HTTP status gets the generic error message; the
                            // list and offset stay as they were, so a retry asks for the same
                            // page.
                            if(isAdded()) {
                                mAdapter.checkEmpty(false);
                                mCallback.showSnackBar(getResources().getString(R.string.error_unknown));
                                additionalloading.setVisibility(View.GONE);
                                trans = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ItemsByCategoryResponse> call, Throwable t) {
                        // A transport failure (no reply at all) is handled like a bad status, but
                        // with the network error message.
                        if (sent != lastRequest) return;
                        if (!isAdded()) trans = false;
                        if(isAdded()) {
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
        // Only a non-empty list re-arms paging; an empty list is loaded through EnableData,
        // RefreshData or RetryhData.
        if(mAdapter != null && !mAdapter.isEmpty()) {
            scroll = true;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mRecyclerView != null) {
            // The adapter position of the first visible child is saved so a restore can scroll
            // back to it.
            outState.putInt("current", mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)));
        }
        if(mAdapter != null && !mAdapter.isEmpty()) {
            // Items are saved only when there are some, so restoring an empty list triggers a
            // fresh fetch.
            outState.putParcelableArrayList("items", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        }
        outState.putBoolean("dataenabled", dataenabled);
        outState.putBoolean("first", first);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        // Always passes false, so the fragment instance is recreated with its activity and state
        // comes only from the bundle.
        super.setRetainInstance(false);
    }

    private void populatePhotosData(@NonNull List<PhotoItem> data, int curitem, boolean cur, @Nullable List<PhotoItem> savedItems) {
        // cur true with no saved items means a restore that has nothing to show, so a fresh page
        // is requested.
        if(cur && savedItems == null) {
            fetchData();
        } else {
            if(savedItems == null) {
                for(PhotoItem item : data) {
                    item.setCategories(AppConf.parseCats(item, mResources));
                    mAdapter.addItem(item);
                }
                // A short page marks the end: with ITEMS_PER_PAGE of 20, a reply of 20 items sets
                // scroll, while 7 clears it and stops further page requests.
                scroll = data.size() >= AppConf.ITEMS_PER_PAGE;
            } else {
                mAdapter.updatePhotos(savedItems);
                scroll = savedItems.size() >= AppConf.ITEMS_PER_PAGE;
            }
            additionalloading.setVisibility(View.GONE);
            // Clears the scroll listener's state after the list content changes.
            quickReturnRecyclerViewOnScrollListener.clear();
            if(cur) {
                // A failed scroll to the restored position is only logged; the items stay loaded.
                try {
                    mRecyclerView.smoothScrollToPosition(curitem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void SlideDownActionBar() {
        if(quickReturnRecyclerViewOnScrollListener != null) {
            quickReturnRecyclerViewOnScrollListener.SlideDown();
        }
    }

    @Override
    public void RefreshData() {
        // The list is cleared only when the adapter is attached to the recycler view.
        if(mAdapter != null && mRecyclerView.getAdapter() != null) {
            mAdapter.clear();
            mAdapter.checkEmpty(true);
        }
        // trans is forced off so a pending request cannot block the refresh; the new request
        // raises lastRequest, so the older reply is dropped when it arrives.
        trans = false;
        fetchData();
    }

    @Override
    public void ReselectFrag() {
        if(!mAdapter.isEmpty()) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void EnableData(boolean enable) {
        dataenabled = enable;
        // Enabling data fetches on the first enable, or later when the list is still empty;
        // disabling only blocks future fetches.
        if(first && dataenabled && isAdded()) {
            fetchData();
        } else if(dataenabled && mAdapter.isEmpty() && isAdded()) {
            fetchData();
        }
    }

    @Override
    public void itemTap(PhotoItem photoItem, int position, @NonNull View transitionView) {
        // The tapped view's on-screen bounds are sent as four extras for the opening transition.
        Rect startBounds = new Rect();
        transitionView.getGlobalVisibleRect(startBounds);
        startActivityForResult(new Intent(mActivity, PhotoViewActivity.class)
                        .putExtra("position", position)
                        .putExtra("item", photoItem)
                        .putExtra("fragment", 2)
                        .putExtra("left", startBounds.left)
                        .putExtra("right", startBounds.right)
                        .putExtra("top", startBounds.top)
                        .putExtra("bottom", startBounds.bottom)
                        , AppConf.PHOTO_ITEM_DETAILS_REQUEST
        );
        // Turns off the default activity transition animation.
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void itemLikeTap(String itemId, boolean like, int position) {
        ratePhoto(itemId, like, uuid);
    }

    @Override
    public void RetryhData() {
        fetchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConf.PHOTO_ITEM_DETAILS_REQUEST) {
            // -1 is Activity.RESULT_OK; the returned photo replaces the matching item so its
            // changes show in the grid.
            if(resultCode == -1) {
                PhotoItem updatedItem = data.getParcelableExtra("photo");
                if(updatedItem != null && mAdapter != null) {
                    mAdapter.updatePhoto(updatedItem);
                }
            }
        }
    }
}
