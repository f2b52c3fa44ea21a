/*
 * Shows categories in a grid, loaded through a Retrofit service and displayed by
 * CategoriesAdapter; tapping one opens CategoryActivity. Loading happens only while mDataenabled
 * is true, which comes from the arguments or from enableData. trans ensures fetchData never starts
 * a second request while one is pending. Both fetched and restored lists go through
 * populatePhotosData, which refills the adapter and, after recreation, scrolls back to the saved
 * position. onSaveInstanceState writes the same keys onCreateView reads back.
 */
package com.taltefen.hdwallpapers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.CategoryActivity;
import com.taltefen.hdwallpapers.adapter.CategoriesAdapter;
import com.taltefen.hdwallpapers.databinding.RecyclePhotoGridBinding;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.CategoriesResponse;
import com.taltefen.hdwallpapers.model.CategoryItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.QuickReturnRecyclerViewOnScrollListener;
import com.taltefen.hdwallpapers.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesFragment extends PhotoFragment implements CategoriesAdapter.CategoryTapListener {

    RecyclePhotoGridBinding mBinding;
    CategoriesAdapter mAdapter;
    /**
     * Gates every fetch; it starts false, so a fragment whose arguments lack the flag loads
     * nothing until enableData(true).
     */
    private boolean mDataenabled = false;
    private QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;
    /**
     * first stays true until fetchData runs with data enabled; trans is true from enqueueing a
     * request until its result is handled.
     */
    boolean first = true, trans = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        setHasOptionsMenu(false);
    }


    @Override
    public void setRetainInstance(boolean retain) {
        // Ignores the argument and always passes false, so the fragment is rebuilt and its state
        // travels only through the saved bundle.
        super.setRetainInstance(false);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        mBinding = RecyclePhotoGridBinding.inflate(inflater, container, false);
        mBinding.recyclerView.setHasFixedSize(true);
        // Top and bottom padding add the action bar and navigation bar heights to 2dp. Because
        // clipToPadding is off, rows scroll beneath the bars, yet the first and last rows can come
        // to rest clear of them.
        mBinding.recyclerView.setPadding(AppConf.dpToPx(2, mResources),
                (AppConf.dpToPx(2, mResources) + mActionBarHeight),
                AppConf.dpToPx(2, mResources),
                (AppConf.dpToPx(2, mResources) + mNavBarHeight));
        mBinding.recyclerView.setClipToPadding(false);


        // The column count comes from an integer resource, so it can differ between
        // configurations.
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, mResources.getInteger(R.integer.columns));

        mBinding.recyclerView.setLayoutManager(layoutManager);

        EmptyView emptyView = new EmptyView(getActivity(), mBinding.emptyViewLayout.emptyViewRoot,
                mBinding.emptyViewLayout.emptyViewImage,
                mBinding.emptyViewLayout.emptyViewText, mActionBarHeight, mNavBarHeight);
        emptyView.setResources(R.drawable.ic_loading_wallp_white_120dp, R.drawable.ic_cloud_off_white_120dp, R.string.loading_categories, R.string.loading_categories_error);

        // The adapter gets the empty view and drives it through checkEmpty: true before a request
        // and false once it ends.
        mAdapter = new CategoriesAdapter(mActivity, this, mLowEndDevice, emptyView);

        mBinding.recyclerView.setAdapter(mAdapter);

        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(layoutManager,
                mCallback.onAppBarNeeded(),
                -mActionBarHeight, true, -(mActionBarHeight - AppConf.dpToPx(2, mResources))) {
            // Left empty, so reaching the end of the grid never requests more categories.
            @Override
            public void onScrolledBottom() {

            }
        };

        mBinding.recyclerView.addOnScrollListener(quickReturnRecyclerViewOnScrollListener);

        mBinding.additionalLoading.setPadding(0, AppConf.dpToPx(16, mResources), 0,
                (mNavBarHeight + AppConf.dpToPx(16, mResources)));

        // Restoring passes the saved items with cur = true. If no items were saved,
        // populatePhotosData fetches again instead.
        if (savedInstanceState != null) {
            mDataenabled = savedInstanceState.getBoolean("dataEnabled", false);
            first = savedInstanceState.getBoolean("first", true);
            populatePhotosData(null, savedInstanceState.getInt("current", 0), true, savedInstanceState.<CategoryItem>getParcelableArrayList("items"));
        } else {
            // Requires the fragment to have been created with an arguments bundle.
            mDataenabled = getArguments().getBoolean("dataEnabled", false);

            fetchData();
        }

        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Detaches the scroll listener from the RecyclerView of the view being destroyed.
        if(quickReturnRecyclerViewOnScrollListener != null)
            mBinding.recyclerView.removeOnScrollListener(quickReturnRecyclerViewOnScrollListener);
        super.onDestroyView();
    }

    /**
     * Starts a request only when data is enabled and none is in flight. The request is
     * asynchronous, and its callbacks clear trans when they finish.
     */
    private void fetchData() {

        if (mDataenabled) {
            first = false;

            if (!trans) {
                trans = true;
                mAdapter.checkEmpty(true);
                Call<CategoriesResponse> categoriesresponseCall = ServiceGenerator.getIntance().getCategories();

                categoriesresponseCall.enqueue(new Callback<CategoriesResponse>() {
                    @Override
                    public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
                        // If the fragment was detached, only the in-flight flag is cleared; no
                        // views or callbacks are touched.
                        if (!isAdded()) trans = false;
                        if (response.isSuccessful()) {
                            if (isAdded()) {
                                mCallback.dismissSnackBar();
                                // A body with data fills the grid. A body with only error shows
                                // that error text. A body with neither shows the no-items message.
                                if (response.body().data != null) {
                                    populatePhotosData(response.body().data, 0, false, null);
                                } else if (response.body().error != null) {
                                    mCallback.showSnackBar(response.body().error);
                                } else {
                                    mCallback.showSnackBar(mResources.getString(R.string.photos_noitems));
                                }
                                mBinding.additionalLoading.setVisibility(View.GONE);
                                trans = false;
                                mAdapter.checkEmpty(false);
                            }
                        } else {
                            if (isAdded()) {
                                mAdapter.checkEmpty(false);
                                mCallback.showSnackBar(getResources().getString(R.string.error_unknown));
                                mBinding.additionalLoading.setVisibility(View.GONE);
                                trans = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoriesResponse> call, Throwable t) {
                        if (!isAdded()) trans = false;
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


    @Override
    public void resetScroll() {

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the adapter position of the first attached child, which becomes the scroll target
        // on restore.
        if (mBinding != null && mBinding.recyclerView != null)
            outState.putInt("current",
                    mBinding.recyclerView.getChildAdapterPosition(mBinding.recyclerView.getChildAt(0)));

        // Items are saved only when there are some; an empty list is refetched on restore instead.
        // The cast requires getItems to return an ArrayList.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            outState.putParcelableArrayList("items", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        }

        outState.putBoolean("dataEnabled", mDataenabled);
        outState.putBoolean("first", first);

    }


    /**
     * Chooses which list to show: saved items when arrayList is given, otherwise network data. For
     * example, a restore with 12 saved items and current 7 shows those 12 and then smooth-scrolls
     * to position 7.
     */
    private void populatePhotosData(@NonNull final List<CategoryItem> data, int curitem, boolean cur, @Nullable List<CategoryItem> arrayList) {

        // Restored without saved items: load them again
        if (cur && arrayList == null) {
            fetchData();

        } else {
            if (arrayList == null) {
                mAdapter.updateCategories(data);
            } else {
                mAdapter.updateCategories(arrayList);
            }

            mBinding.additionalLoading.setVisibility(View.GONE);
            // Called after each list replacement, together with hiding the loading indicator.
            quickReturnRecyclerViewOnScrollListener.clear();

            if (cur) {
                // Any exception from scrolling to the saved position is printed and ignored.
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
            mBinding.recyclerView.stopScroll();
            quickReturnRecyclerViewOnScrollListener.slideDown();
        }
    }


    @Override
    public void refreshData() {

        if (mAdapter != null) {
            if (mBinding.recyclerView.getAdapter() != null) {
                mAdapter.clear();
                mAdapter.checkEmpty(true);
            }
        }
        fetchData();
    }

    @Override
    public void reselectFrag() {
        if (!(mAdapter.isEmpty()))
            mBinding.recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void enableData(boolean enable) {
        mDataenabled = enable;
        if (first) {
            if (mDataenabled && isAdded())
                fetchData();
        } else {
            if (mDataenabled && mAdapter.isEmpty()) {
                if (isAdded())
                    fetchData();
            }
        }

    }

    @Override
    public void retryData() {
        fetchData();
    }

    @Override
    public void itemTap(CategoryItem categoryItem, int position, View transitionView1) {
        ((HdApplication) getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Categories")
                .setAction("Click")
                .setLabel(categoryItem.title)
                .build());

        mActivity.startActivity(new Intent(mActivity, CategoryActivity.class).putExtra("category", categoryItem));
        mActivity.overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
    }

}
