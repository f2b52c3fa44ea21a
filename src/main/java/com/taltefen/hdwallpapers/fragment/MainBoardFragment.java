/*
 * Shows one board of photos in a paged grid. The board is chosen by a FragmentType from the
 * arguments, and getCall maps it to a new, daily, weekly, monthly or all-time request. Loading is
 * gated by mDataEnabled, which the host switches through enableData, so a board fetches nothing
 * until it is enabled; first records whether a fetch has been attempted yet. fetchData uses the
 * adapter's item count as the offset, blocks overlapping requests with trans and hands results to
 * populatePhotosData, which appends them and re-arms paging only after a full page. The type,
 * enabled flag, first flag, items and scroll position are written to the saved bundle and read
 * back in onCreateView.
 */
package com.taltefen.hdwallpapers.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.PhotoViewActivity;
import com.taltefen.hdwallpapers.adapter.PhotoAdapter;
import com.taltefen.hdwallpapers.databinding.RecyclePhotoGridBinding;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.ItemsByCategoryResponse;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.QuickReturnRecyclerViewOnScrollListener;
import com.taltefen.hdwallpapers.view.EmptyView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainBoardFragment extends PhotoFragment implements PhotoAdapter.PhotoTapListener {

    /**
     * This is a source-only int enum: lint checks that values marked with it are one of the five
     * constants listed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FRAGMENT_NEW, FRAGMENT_DAILY, FRAGMENT_WEEKLY, FRAGMENT_MONTHLY, FRAGMENT_ALL_TIME})
    public @interface FragmentType {
    }

    public static final int FRAGMENT_NEW = 1;
    public static final int FRAGMENT_DAILY = 2;
    public static final int FRAGMENT_WEEKLY = 3;
    public static final int FRAGMENT_MONTHLY = 4;
    /**
     * This category id is sent with the new and all-time requests; the daily, weekly and monthly
     * requests take none.
     */
    private final int apiCategory = 1;
    public static final int FRAGMENT_ALL_TIME = 5;
    @FragmentType
    private int mFragmentType;
    private final String TAG = MainBoardFragment.class.getSimpleName();
    /**
     * Set from the arguments or the saved bundle and later by enableData; while it is false,
     * fetchData does nothing.
     */
    private boolean mDataEnabled = false;
    /**
     * Stays true until fetchData first runs with data enabled, which lets enableData trigger the
     * initial load.
     */
    private boolean first = true;
    /**
     * scroll allows the bottom-of-list listener to load another page; trans marks a request in
     * flight so fetchData skips overlapping calls.
     */
    boolean scroll = false, trans = false;
    RecyclePhotoGridBinding mBinding;
    PhotoAdapter mAdapter;
    private QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(false);
        setHasOptionsMenu(false);

    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        mBinding = RecyclePhotoGridBinding.inflate(inflater, container, false);

        mBinding.recyclerView.setHasFixedSize(true);
        // The top padding adds the action bar height so the first row starts below the app bar;
        // the bottom padding adds the navigation bar height.
        mBinding.recyclerView.setPadding(AppConf.dpToPx(2, mResources), AppConf.dpToPx(2, mResources) + mActionBarHeight, AppConf.dpToPx(2, mResources), AppConf.dpToPx(2, mResources) + mNavBarHeight);
        mBinding.recyclerView.setClipToPadding(false);
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, mResources.getInteger(R.integer.columns));
        mBinding.recyclerView.setLayoutManager(layoutManager);

        EmptyView emptyView = new EmptyView(getActivity(), mBinding.emptyViewLayout.emptyViewRoot, mBinding.emptyViewLayout.emptyViewImage, mBinding.emptyViewLayout.emptyViewText, mActionBarHeight, mNavBarHeight);
        mAdapter = new PhotoAdapter(mActivity, MainBoardFragment.this, mLowEndDevice, emptyView);
        mBinding.recyclerView.setAdapter(mAdapter);

        // The two offsets are the negative action bar height, the second one reduced by the same
        // 2dp used for the grid padding.
        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(layoutManager, mCallback.onAppBarNeeded(), -mActionBarHeight, true, -(mActionBarHeight - AppConf.dpToPx(2, mResources))) {
            @Override
            public void onScrolledBottom() {
                // Disarming the flag first means repeated bottom events start nothing until a full
                // page re-arms it.
                if (MainBoardFragment.this.scroll) {
                    MainBoardFragment.this.scroll = false;
                    fetchData();
                }
            }
        };
        mBinding.recyclerView.addOnScrollListener(quickReturnRecyclerViewOnScrollListener);

        mBinding.additionalLoading.setPadding(0, AppConf.dpToPx(16, mResources), 0, mNavBarHeight + AppConf.dpToPx(16, mResources));

        if (savedInstanceState != null) {

            // Type, enabled flag and first are restored before populatePhotosData because its
            // fetchData fallback depends on them.
            mFragmentType = savedInstanceState.getInt("fragmentType", 1);
            mDataEnabled = savedInstanceState.getBoolean("dataEnabled", false);
            first = savedInstanceState.getBoolean("first", true);

            populatePhotosData(null, savedInstanceState.getInt("current", 0), true, savedInstanceState.getParcelableArrayList("items"));

        } else {

            // getArguments() must be non-null on first creation; missing keys fall back to
            // FRAGMENT_NEW and to disabled.
            mFragmentType = getArguments().getInt("fragmentType", 1);
            mDataEnabled = getArguments().getBoolean("dataEnabled", false);

            // With data disabled this call does nothing, and the first load waits for
            // enableData(true).
            fetchData();

        }

        return mBinding.getRoot();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mBinding != null && mBinding.recyclerView != null)
            outState.putInt("current", mBinding.recyclerView.getChildAdapterPosition(mBinding.recyclerView.getChildAt(0)));
        // Items are stored only when the grid is non-empty; otherwise the restore path calls
        // fetchData instead.
        if (mAdapter != null && !mAdapter.isEmpty())
            outState.putParcelableArrayList("items", (ArrayList<PhotoItem>) mAdapter.getItems());

        outState.putInt("fragmentType", mFragmentType);
        outState.putBoolean("dataEnabled", mDataEnabled);
        outState.putBoolean("first", first);

    }

    @Override
    public void onDestroyView() {

        if (quickReturnRecyclerViewOnScrollListener != null)
            mBinding.recyclerView.removeOnScrollListener(quickReturnRecyclerViewOnScrollListener);

        super.onDestroyView();
    }

    void fetchData() {

        // A disabled board skips everything, including clearing first, so enableData can still
        // trigger the initial load later.
        if (mDataEnabled) {

            // Cleared even when a request is already running, since a fetch has now been attempted
            // with data enabled.
            first = false;

            if (!trans) {

                trans = true;

                int csize = 0;
                // The offset equals the items already shown, so with 24 cells the next request
                // starts at 24; an empty grid shows the empty view's loading state instead of the
                // footer spinner.
                if (!mAdapter.isEmpty()) {
                    csize = mAdapter.getItemCount();
                    mBinding.additionalLoading.setVisibility(View.VISIBLE);
                } else
                    mAdapter.checkEmpty(true);

                Call<ItemsByCategoryResponse> call;

                // getCall picks the request from the board type, and the page size goes in as the
                // third argument.
                call = getCall(mFragmentType, csize, AppConf.ITEMS_PER_PAGE, uuid);

                call.enqueue(new Callback<ItemsByCategoryResponse>() {
                    @Override
                    public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {

                        if (response.isSuccessful()) {

                            // Late results are ignored once the fragment is detached, because the
                            // binding, resources and callback are used below.
                            if (isAdded()) {

                                mCallback.dismissSnackBar();

                                // Data is appended; otherwise the server's error string is shown,
                                // or the no-items message if neither is present.
                                if (response.body().data != null)
                                    populatePhotosData(response.body().data, 0, false, null);
                                else if (response.body().error != null)
                                    mCallback.showSnackBar(response.body().error);
                                else
                                    mCallback.showSnackBar(mResources.getString(R.string.photos_noitems));

                                mBinding.additionalLoading.setVisibility(View.GONE);
                                trans = false;
                                mAdapter.checkEmpty(false);

                            }

                        } else {
                            if (isAdded()) {
                                mAdapter.checkEmpty(false);
                                // An HTTP error status shows error_unknown, while a transport
                                // failure in onFailure shows error_network.
                                mCallback.showSnackBar(getResources().getString(R.string.error_unknown));
                                mBinding.additionalLoading.setVisibility(View.GONE);
                                trans = false;
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ItemsByCategoryResponse> call, Throwable t) {
                        if (isAdded()) {
                            mAdapter.checkEmpty(false);
                            mCallback.showSnackBar(getResources().getString(R.string.error_network));
                            mBinding.additionalLoading.setVisibility(View.GONE);
                            trans = false;
                        }
                    }
                });

            }

        }

    }

    void populatePhotosData(@Nullable List<PhotoItem> data, int curitem, boolean cur, @Nullable List<PhotoItem> arrayList) {

        // A restore with no saved list means nothing had loaded, so it falls back to a normal
        // fetch, which still needs data to be enabled.
        if (cur && arrayList == null) {

            fetchData();

        } else {

            if (arrayList == null) {
                // data must be non-null on this path; categories are parsed for each item before
                // it is appended.
                for (PhotoItem item : data) {
                    item.setCategories(AppConf.parseCats(item, mResources));
                    mAdapter.addItem(item);
                }

                // A page shorter than ITEMS_PER_PAGE marks the end, so scroll stays false and
                // later bottom events load nothing.
                scroll = data.size() >= AppConf.ITEMS_PER_PAGE;

            } else {

                mAdapter.updatePhotos(arrayList);
                scroll = arrayList.size() >= AppConf.ITEMS_PER_PAGE;

            }

            mBinding.additionalLoading.setVisibility(View.GONE);

            quickReturnRecyclerViewOnScrollListener.clear();

            // Only the restore path scrolls, back to the first row that was visible at save time;
            // any exception is printed and ignored.
            if (cur) {
                try {
                    mBinding.recyclerView.smoothScrollToPosition(curitem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void slideDownActionBar() {
        if (quickReturnRecyclerViewOnScrollListener != null) {
            // Halts any running scroll before the listener slides the bar down, and does nothing
            // if the view has not been built.
            mBinding.recyclerView.stopScroll();
            quickReturnRecyclerViewOnScrollListener.slideDown();
        }
    }

    @Override
    public void refreshData() {
        // Clearing resets the offset to 0 so the next fetch loads the first page; if data is
        // disabled or a request is still in flight, fetchData starts nothing.
        if (mAdapter != null && mBinding.recyclerView.getAdapter() != null) {
            mAdapter.clear();
            mAdapter.checkEmpty(true);
        }
        fetchData();
    }

    @Override
    public void reselectFrag() {
        // Returns to the top only when there are items to scroll through.
        if (!mAdapter.isEmpty())
            mBinding.recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void enableData(boolean enable) {

        mDataEnabled = enable;

        // Both branches fetch, so together the rule is: enabled, attached, and either never
        // fetched or still empty. A board that fetched before but holds no items fetches again;
        // one with items does not.
        if ((first && mDataEnabled) && isAdded())
            fetchData();
        else if ((mDataEnabled && mAdapter.isEmpty()) && isAdded())
            fetchData();

    }

    @Override
    public void resetScroll() {
        // Re-arms paging so the next bottom event may load more, but only when items are present.
        if (mAdapter != null && !mAdapter.isEmpty())
            scroll = true;
    }

    @Override
    public void itemTap(PhotoItem photoItem, int position, View transitionView) {

        Rect startBounds = new Rect();
        Point globalOffset = new Point();

        // startBounds gets the visible screen rectangle of the cell, and globalOffset gets the
        // screen position of its own top-left corner.
        transitionView.getGlobalVisibleRect(startBounds, globalOffset);

        boolean shifted = false;
        if (globalOffset.y < startBounds.top)
            shifted = true;

        int top = startBounds.top;
        int bottom = startBounds.bottom;
        // When the cell is clipped at the top, both branches set top to globalOffset.y, the
        // unclipped edge: a visible top of 300 with an offset of 250 gives 250.
        if (shifted) {
            if (globalOffset.y > 0)
                top -= (startBounds.top - globalOffset.y);
            else
                top = globalOffset.y;
        }

        startActivityForResult(new Intent(mActivity, PhotoViewActivity.class).putExtra("position", position).putExtra("item", photoItem)
                .putExtra("left", startBounds.left).putExtra("right", startBounds.right).putExtra("top", top).putExtra("bottom", bottom), AppConf.PHOTO_ITEM_DETAILS_REQUEST);
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void itemLikeTap(String itemId, boolean like, int position) {
        // Only the rating request is sent, and the cell stays in the grid whichever way it was
        // rated.
        ratePhoto(itemId, like, uuid);
    }

    @Override
    public void retryData() {
        fetchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConf.PHOTO_ITEM_DETAILS_REQUEST && resultCode == Activity.RESULT_OK) {

            PhotoItem updatedItem = data.getParcelableExtra("photo");
            // The photo returned from the detail screen is passed to updatePhoto instead of being
            // removed, since this board lists photos whatever their rating.
            if (updatedItem != null && mAdapter != null)
                mAdapter.updatePhoto(updatedItem);

        }

    }

    @NonNull
    private Call<ItemsByCategoryResponse> getCall(@FragmentType int mFragmentType, int csize, int mAPIEndpoint, String uuid) {

        Call<ItemsByCategoryResponse> call;

        switch (mFragmentType) {

            case FRAGMENT_NEW:
                call = ServiceGenerator.getIntance().getNewItemsByCategory(apiCategory, csize, mAPIEndpoint, uuid);
                break;
            case FRAGMENT_DAILY:
                call = ServiceGenerator.getIntance().getPopularItemsDaily(csize, mAPIEndpoint);
                break;
            case FRAGMENT_WEEKLY:
                call = ServiceGenerator.getIntance().getPopularItemsWeekly(csize, mAPIEndpoint);
                break;
            case FRAGMENT_MONTHLY:
                call = ServiceGenerator.getIntance().getPopularItemsMonthly(csize, mAPIEndpoint);
                break;
            case FRAGMENT_ALL_TIME:
                call = ServiceGenerator.getIntance().getBestItemsByCategory(apiCategory, csize, mAPIEndpoint, uuid);
                break;
            // Any other value falls back to the new-items request.
            default:
                call = ServiceGenerator.getIntance().getNewItemsByCategory(apiCategory, csize, mAPIEndpoint, uuid);
                break;
        }

        return call;

    }

}
