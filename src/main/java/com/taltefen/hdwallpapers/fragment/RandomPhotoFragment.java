/*
 * Fetches random photos for one category through a Retrofit call, shows them in a grid, and opens
 * a photo viewer when one is tapped. onCreateView binds the views and builds the grid, the adapter
 * and a quick-return scroll listener, then either restores items from the saved Bundle or calls
 * fetchData. fetchData, refreshData and the async callbacks share the trans and lastRequest
 * fields: trans keeps requests from overlapping, and lastRequest lets only the newest reply
 * through. Replies reach the adapter through populatePhotosData, and onSaveInstanceState writes
 * the keys that onCreateView reads back.
 */
package com.taltefen.hdwallpapers.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

/**
 * Grid of random photos for the current category; it stays idle until enableData(true) is called,
 * and it rebuilds its list from the saved Bundle instead of being retained.
 */
public class RandomPhotoFragment extends PhotoFragment implements PhotoAdapter.PhotoTapListener {

    /**
     * The grid's adapter is an AlphaInAnimationAdapter wrapping this one, so
     * mRecyclerView.getAdapter() returns the wrapper and not mAdapter.
     */
    private PhotoAdapter mAdapter;
    @Nullable
    private String uuid;
    /**
     * Holds Resources, not a Context, and is set in onCreateView; populatePhotosData and the
     * response callback read it, so they need onCreateView to have run.
     */
    private Resources mcontext;
    private QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;
    private boolean dataenabled = false;
    /**
     * Stays true until a request is first sent; enableData uses it to fetch on the first enable,
     * and it survives recreation through the Bundle.
     */
    private boolean first = true;
    /**
     * Set while a request is in flight, so fetchData sends nothing new; refreshData clears it to
     * force a fresh request.
     */
    private boolean trans = false;
    /** Counts the page requests sent; a reply to an earlier one than the last is dropped. */
    private int lastRequest = 0;
    /**
     * Zero-based, one less than mCallback.onCategoryNeeded(): a callback value of 1 gives category
     * 0, and items from category 0 are marked rated in populatePhotosData.
     */
    private int currentCategory = 1;
    @Bind(R.id.hd_recycler_view)
    HdWallpRecyclerView mRecyclerView;
    @Bind(R.id.empty_view_image)
    ImageView emptyImageView;
    @Bind(R.id.empty_view)
    LinearLayout emptyViewHolder;
    @Bind(R.id.empty_view_text)
    TextView emptyTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The override below passes false whatever the argument, so the fragment is never retained
        // and relies on the Bundle instead.
        setRetainInstance(false);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.recycle_photo_grid, container, false);
        ButterKnife.bind(this, localView);
        // The uuid is sent with every page request and with each rating in itemLikeTap.
        uuid = mCallback.onUUIDNeeded();
        mcontext = getResources();

        final TypedValue tv = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        // Converts the theme's action bar size attribute into pixels for the padding and the
        // scroll listener offsets.
        final int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mcontext.getDisplayMetrics());

        int navBarHeight = AppConf.getNavigationBarHeight(getContext(), mActivity.getWindowManager());

        //Setting up RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // The top padding leaves room above the first row: with an action bar of 168 px and 2dp
        // equal to 6 px it is 168*2+6 = 342 px. The bottom padding adds the navigation bar height,
        // and setClipToPadding(false) lets rows scroll through both padded areas.
        mRecyclerView.setPadding(AppConf.dpToPx(2, mcontext), actionBarHeight * 2 + AppConf.dpToPx(2, mcontext), AppConf.dpToPx(2, mcontext), AppConf.dpToPx(2, mcontext) + navBarHeight);
        mRecyclerView.setClipToPadding(false);
        // The column count comes from an integer resource, so it can differ between
        // configurations.
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mActivity, mcontext.getInteger(R.integer.columns));
        mRecyclerView.setLayoutManager(layoutManager);

        EmptyView emptyView = new EmptyView(getActivity(), emptyViewHolder, emptyImageView, emptyTextView, false);

        mAdapter = new PhotoAdapter(mActivity, this, mLowEndDevice, emptyView);
        AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        alphaAdapter.setInterpolator(new DecelerateInterpolator());
        mRecyclerView.setAdapter(alphaAdapter);

        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(
                null, mCallback.onAppBarNeeded(),
                -(actionBarHeight), true,
                -((actionBarHeight - AppConf.dpToPx(2, mcontext))));
        mRecyclerView.addOnScrollListener(quickReturnRecyclerViewOnScrollListener);

        // If no "items" were saved because the adapter was empty, the list is null, and
        // populatePhotosData then falls through to fetchData instead of restoring.
        if (savedInstanceState != null) {
            currentCategory = savedInstanceState.getInt("currentCategory", 1);
            dataenabled = savedInstanceState.getBoolean("dataenabled", false);
            first = savedInstanceState.getBoolean("first", true);
            populatePhotosData(null, savedInstanceState.getInt("current", 0), true, savedInstanceState.<PhotoItem>getParcelableArrayList("items"));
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

        // Resyncs with the category the host currently reports before building the request.
        if (currentCategory != mCallback.onCategoryNeeded() - 1) {
            currentCategory = mCallback.onCategoryNeeded() - 1;
        }

        if (dataenabled) {
            first = false;
            if (!trans) {
                trans = true;
                // Each send bumps lastRequest and captures its own number; a later send changes
                // lastRequest, so the callbacks of this one see sent != lastRequest and do
                // nothing.
                final int sent = ++lastRequest;
                mAdapter.checkEmpty(true);
                ServiceGenerator.getIntance()
                        .getRandomItemsByCategory(currentCategory, AppConf.ITEMS_PER_PAGE, uuid)
                        .enqueue(new Callback<ItemsByCategoryResponse>() {
                            @Override
                            public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {
                                // A superseded reply is ignored entirely, including trans, because
                                // the newer request now owns that flag.
                                if (sent != lastRequest) return;
                                // When the fragment is detached, this only clears trans so that a
                                // later fetchData is not blocked; views and resources are left
                                // untouched.
                                if (!isAdded()) trans = false;
                                if (response.isSuccessful()) {
                                    // The callback can run after the fragment has been detached,
                                    // so it touches views and resources only while isAdded(). If
                                    // the fragment is detached, only trans is cleared.
                                    if (isAdded()) {
                                        mCallback.dismissSnackBar();
                                        mCallback.onMenuNeeded(0);
                                        // The body's data takes priority over error; when both are
                                        // null, a generic "no items" message is shown instead.
                                        if (response.body().data != null) {
                                            populatePhotosData(response.body().data, 0, false, null);
                                        } else if (response.body().error != null) {
                                            mCallback.showSnackBar(response.body().error);
                                        } else {
                                            mCallback.showSnackBar(mcontext.getString(R.string.photos_noitems));
                                        }
                                        mAdapter.checkEmpty(false);
                                        trans = false;
                                    }
                                } else {
                                    if (isAdded()) {
                                        mAdapter.checkEmpty(false);
                                        mCallback.showSnackBar(getResources().getString(R.string.error_unknown));
                                        trans = false;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ItemsByCategoryResponse> call, Throwable t) {
                                if (sent != lastRequest) return;
                                if (!isAdded()) trans = false;
                                if (isAdded()) {
                                    mAdapter.checkEmpty(false);
                                    mCallback.showSnackBar(getResources().getString(R.string.error_network));
                                    trans = false;
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerView != null) {
            // Saves the adapter position of the first visible child; onCreateView scrolls back to
            // it after restoring.
            outState.putInt("current", mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)));
        }
        if (mAdapter != null && !mAdapter.isEmpty()) {
            // Items are saved only when present, and the cast requires getItems to return an
            // ArrayList.
            outState.putParcelableArrayList("items", (ArrayList<PhotoItem>) mAdapter.getItems());
        }
        outState.putBoolean("dataenabled", dataenabled);
        outState.putBoolean("first", first);
        outState.putInt("currentCategory", currentCategory);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        // Ignores the argument, so no caller can turn instance retention on.
        super.setRetainInstance(false);
    }

    /**
     * Runs in one of three modes. With cur set and no list (a restore without saved items), it
     * fetches. With a list, it replaces the adapter contents. Otherwise it appends data item by
     * item. A restore with 40 saved items and current 12 replaces the list and then smooth-scrolls
     * to position 12.
     */
    private void populatePhotosData(@NonNull List<PhotoItem> data, int curitem, boolean cur, @Nullable List<PhotoItem> arrayList) {
        if (cur && arrayList == null) {
            fetchData();
        } else {
            if (arrayList == null) {
                for (PhotoItem item : data) {
                    // Categories are parsed from each item before it is added, and the rated flag
                    // is forced only for category 0.
                    item.setCategories(AppConf.parseCats(item, mcontext));
                    if (currentCategory == 0) {
                        item.rated = true;
                    }
                    mAdapter.addItem(item);
                }
            } else {
                mAdapter.updatePhotos(arrayList);
            }
            quickReturnRecyclerViewOnScrollListener.clear();
            if (cur) {
                // A scroll failure is printed and swallowed, so a bad saved position does not
                // abort the restore.
                try {
                    mRecyclerView.smoothScrollToPosition(curitem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void slideDownActionBar() {
        if (quickReturnRecyclerViewOnScrollListener != null) {
            quickReturnRecyclerViewOnScrollListener.SlideDown();
        }
    }

    @Override
    public void refreshData() {
        // This check lets refreshData run before the views exist; clearing is skipped, but the
        // fetch below still happens.
        if (mAdapter != null && mRecyclerView.getAdapter() != null) {
            mAdapter.clear();
            mAdapter.checkEmpty(true);
        }
        // Clearing trans lets fetchData send even while an older request is in flight; that older
        // reply is then dropped by the lastRequest check.
        trans = false;
        fetchData();
    }

    @Override
    public void reselectFrag() {
        // This dereferences mAdapter directly, so it must only be called after onCreateView.
        if (!mAdapter.isEmpty()) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void enableData(boolean enable) {
        dataenabled = enable;
        // Enabling fetches on the first enable or whenever the adapter is empty; otherwise it
        // refreshes only if the host's category has changed. For example, a callback value of 3
        // while currentCategory is 1 clears the grid and then fetches category 2.
        if (first && dataenabled && isAdded()) {
            fetchData();
        } else if (dataenabled && mAdapter.isEmpty() && isAdded()) {
            fetchData();
        } else if (isAdded() && dataenabled && currentCategory != mCallback.onCategoryNeeded() - 1) {
            refreshData();
        }
    }

    @Override
    public void itemTap(PhotoItem photoItem, int position, @NonNull View transitionView1) {
        // The tapped view's on-screen rectangle is passed as extras so the viewer can start its
        // transition from those bounds.
        Rect startBounds = new Rect();
        transitionView1.getGlobalVisibleRect(startBounds);
        mActivity.startActivity(new Intent(mActivity, PhotoViewActivity.class)
                .putExtra("position", position)
                .putExtra("item", photoItem)
                .putExtra("fragment", 0)
                .putExtra("left", startBounds.left)
                .putExtra("right", startBounds.right)
                .putExtra("top", startBounds.top)
                .putExtra("bottom", startBounds.bottom)
                .putExtra("currentCategory", currentCategory)
        );
        // Passing 0 for both animations disables the default window transition, leaving the
        // animation to the viewer.
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void itemLikeTap(String itemId, boolean like, int position) {
        // Ratings go through the inherited ratePhoto with the same uuid that the page requests
        // use.
        ratePhoto(itemId, like, uuid);
    }

    @Override
    public void retryData() {
        // Retrying goes through the same dataenabled and trans checks, so it sends nothing while
        // disabled or while a request is pending.
        fetchData();
    }
}
