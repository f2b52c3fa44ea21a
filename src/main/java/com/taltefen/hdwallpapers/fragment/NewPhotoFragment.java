/*
 * Shows a grid of photos for the current category, loading them page by page from a remote service
 * as the user reaches the bottom. onCreateView builds the grid and either restores the saved items
 * or asks for the first page. fetchData sends each page request with the loaded item count as
 * offset, and populatePhotosData appends the reply. Shared flags coordinate this: dataenabled
 * gates every fetch, trans keeps one request in flight, and scroll is re-armed only after a full
 * page so the scroll listener asks for the next one. Tapping a photo opens PhotoViewActivity, and
 * its result updates that item in place.
 */
package com.taltefen.hdwallpapers.fragment;

import android.app.Activity;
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

public class NewPhotoFragment extends PhotoFragment implements PhotoAdapter.PhotoTapListener {

    @Bind(R.id.empty_view_image)
    ImageView emptyImageView;
    @Bind(R.id.empty_view)
    LinearLayout emptyViewHolder;
    @Bind(R.id.empty_view_text)
    TextView emptyTextView;
    @Bind(R.id.additionalloading)
    TextView additionalloading;
    @Bind(R.id.hd_recycler_view)
    HdWallpRecyclerView mRecyclerView;
    @Nullable
    private String uuid;
    private Resources mcontext;
    private PhotoAdapter mAdapter;
    private QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;
    /**
     * Gates all fetching; EnableData toggles it.
     */
    private boolean dataenabled = true;
    /**
     * Armed after a full page or by resetScroll, and consumed by onScrolledBottom so one bottom
     * event sends one request.
     */
    private boolean scroll = false;
    /**
     * Stays true until fetchData first runs with data enabled; EnableData uses it to trigger the
     * initial load.
     */
    private boolean first = true;
    /**
     * True while a page request is in flight; fetchData sends nothing while it is set.
     */
    private boolean trans = false;
    /** Counts the page requests sent; a reply to an earlier one than the last is dropped. */
    private int lastRequest = 0;
    /**
     * Kept as the callback's category value minus one, so a callback value of 1 gives category 0.
     */
    private int currentCategory = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance is overridden below to pass false whatever argument it receives.
        setRetainInstance(false);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.recycle_photo_grid, container, false);
        ButterKnife.bind(this, localView);
        // The id is sent with every page request and with each rating.
        uuid = mCallback.onUUIDNeeded();
        mcontext = getResources();
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar height in pixels so the grid padding and scroll offsets
        // follow the theme.
        mActivity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mcontext.getDisplayMetrics());
        int navBarHeight = AppConf.getNavigationBarHeight(getContext(), mActivity.getWindowManager());
        mRecyclerView.setHasFixedSize(true);
        // The top padding is twice the action bar height plus 2dp and the bottom padding adds the
        // navigation bar height; with clipping off, items scroll through these padded areas.
        mRecyclerView.setPadding(AppConf.dpToPx(2, mcontext), actionBarHeight * 2 + AppConf.dpToPx(2, mcontext), AppConf.dpToPx(2, mcontext), AppConf.dpToPx(2, mcontext) + navBarHeight);
        mRecyclerView.setClipToPadding(false);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, mcontext.getInteger(R.integer.columns));
        mRecyclerView.setLayoutManager(layoutManager);

        // The same empty view is handed to the adapter, which toggles it through checkEmpty.
        EmptyView emptyView = new EmptyView(getActivity(), emptyViewHolder, emptyImageView, emptyTextView, true);

        mAdapter = new PhotoAdapter(mActivity, this, lowEndDevice, emptyView);
        AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        alphaAdapter.setInterpolator(new DecelerateInterpolator());
        mRecyclerView.setAdapter(alphaAdapter);
        // Clearing scroll before fetching means repeated bottom events during one load send no
        // extra request.
        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(layoutManager, mCallback.onAppBarNeeded(), -actionBarHeight, true, -(actionBarHeight - AppConf.dpToPx(2, mcontext))) {
            @Override
            public void onScrolledBottom() {
                if (scroll) {
                    scroll = false;
                    fetchData();
                }
            }
        };
        mRecyclerView.addOnScrollListener(quickReturnRecyclerViewOnScrollListener);
        additionalloading.setPadding(0, AppConf.dpToPx(16, mcontext), 0, AppConf.dpToPx(16, mcontext) + navBarHeight);
        // On restore, a missing "dataenabled" key counts as disabled; a missing "items" list makes
        // populatePhotosData fetch instead of restoring.
        if (savedInstanceState != null) {
            currentCategory = savedInstanceState.getInt("currentCategory", 1);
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
        // For example, a callback value of 3 selects category 2 for this request.
        if (currentCategory != mCallback.onCategoryNeeded() - 1)
            currentCategory = mCallback.onCategoryNeeded() - 1;
        // With data disabled nothing happens and first stays true, so EnableData(true) later
        // triggers the load.
        if (dataenabled) {
            first = false;
            if (!trans) {
                trans = true;
                // The captured number lets the callbacks recognise a reply to a request that a
                // newer one has replaced.
                final int sent = ++lastRequest;
                int csize = 0;
                // The offset is the loaded item count: with 40 items shown, the next request
                // starts at 40 and the footer loader is shown; an empty grid instead shows the
                // adapter's empty state.
                if (!mAdapter.isEmpty()) {
                    csize = mAdapter.getItemCount();
                    additionalloading.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.checkEmpty(true);
                }
                ServiceGenerator.getIntance().getNewItemsByCategory(currentCategory, csize, AppConf.ITEMS_PER_PAGE, uuid).enqueue(new Callback<ItemsByCategoryResponse>() {
                    @Override
                    public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {
                        // A newer request only exists after RefreshData cleared trans, so a stale
                        // reply returns without touching trans or the views.
                        if (sent != lastRequest) return;
                        // A reply reaching a detached fragment only clears trans, so a later
                        // fetchData is not blocked.
                        if (!isAdded()) trans = false;
                        if (response.isSuccessful()) {
                            // The response may arrive after the fragment is detached; views and
                            // resources are touched only while it is added, and otherwise only trans
                            // is cleared.
                            if (isAdded()) {
                                mCallback.dismissSnackBar();
                                // A body without data shows the server's error or the no-items
                                // text; scroll is not re-armed, so paging stops until resetScroll
                                // or RetryhData.
                                if (response.body().data != null) {
                                    populatePhotosData(response.body().data, 0, false, null);
                                } else {
                                    if (response.body().error != null) {
                                        mCallback.showSnackBar(response.body().error);
                                    } else {
                                        mCallback.showSnackBar(mcontext.getString(R.string.photos_noitems));
                                    }
                                }
                                additionalloading.setVisibility(View.GONE);
                                trans = false;
                                mAdapter.checkEmpty(false);
                            }
                        } else if (isAdded()) {
                            mAdapter.checkEmpty(false);
                            mCallback.showSnackBar(getResources().getString(R.string.error_unknown));
                            additionalloading.setVisibility(View.GONE);
                            trans = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<ItemsByCategoryResponse> call, Throwable t) {
                        // Network failures follow the same staleness and detachment rules as
                        // onResponse, then show the network error.
                        if (sent != lastRequest) return;
                        if (!isAdded()) trans = false;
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
        // Re-arms paging only when items are loaded, so an empty grid still depends on an explicit
        // fetch.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            scroll = true;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerView != null) {
            // Saves the adapter position of the first attached child so onCreateView can scroll
            // back to it.
            outState.putInt("current", mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)));
        }
        if (mAdapter != null && !mAdapter.isEmpty()) {
            // The cast requires getItems to return an ArrayList; an empty adapter saves no list,
            // which makes the restore path fetch.
            outState.putParcelableArrayList("items", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        }
        outState.putBoolean("dataenabled", dataenabled);
        outState.putBoolean("first", first);
        outState.putInt("currentCategory", currentCategory);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        // Whatever argument is passed, the instance is never retained, so state comes back only
        // through the saved bundle.
        super.setRetainInstance(false);
    }

    /**
     * Three paths: restore with no saved list starts a fetch; a null arrayList appends a fetched
     * page; otherwise the saved list replaces the adapter's items and data is not read.
     */
    private void populatePhotosData(@NonNull List<PhotoItem> data, int curitem, boolean cur, @Nullable List<PhotoItem> arrayList) {
        if (cur && arrayList == null) {
            fetchData();
        } else {
            if (arrayList == null) {
                for (PhotoItem item : data) {
                    // Each fetched item gets its categories parsed, and in category 0 every item
                    // is marked rated.
                    item.setCategories(AppConf.parseCats(item, mcontext));
                    if (currentCategory == 0)
                        item.rated = true;
                    mAdapter.addItem(item);
                }
                // If ITEMS_PER_PAGE were 20, a reply of 20 items re-arms paging while 12 items
                // marks the last page.
                scroll = data.size() >= AppConf.ITEMS_PER_PAGE;
            } else {
                mAdapter.updatePhotos(arrayList);
                scroll = arrayList.size() >= AppConf.ITEMS_PER_PAGE;
            }
            additionalloading.setVisibility(View.GONE);
            quickReturnRecyclerViewOnScrollListener.clear();
            // Only the restore path scrolls to the saved position; any failure there is printed
            // and ignored.
            if (cur) {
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
        if (quickReturnRecyclerViewOnScrollListener != null) {
            quickReturnRecyclerViewOnScrollListener.SlideDown();
        }
    }

    @Override
    public void RefreshData() {
        // Clears the items and shows the empty state, then resets trans so a new request starts
        // even while one is pending; that older reply is then dropped by the lastRequest check.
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
        // Loads the first page, reloads an empty grid, or refreshes when the selected category
        // changed, checked in that order.
        if (first && dataenabled && isAdded()) {
            fetchData();
        } else if (dataenabled && mAdapter.isEmpty() && isAdded()) {
            fetchData();
        } else if (isAdded() && dataenabled && currentCategory != mCallback.onCategoryNeeded() - 1) {
            RefreshData();
        }
    }

    @Override
    public void itemTap(PhotoItem photoItem, int position, @NonNull View transitionView1) {
        Rect startBounds = new Rect();
        // The tapped view's on-screen bounds go to PhotoViewActivity, with fragment 1 and the
        // category, so it can start from where the photo sits.
        transitionView1.getGlobalVisibleRect(startBounds);
        startActivityForResult(new Intent(mActivity, PhotoViewActivity.class)
                .putExtra("position", position)
                .putExtra("item", photoItem)
                .putExtra("fragment", 1)
                .putExtra("left", startBounds.left)
                .putExtra("right", startBounds.right)
                .putExtra("top", startBounds.top)
                .putExtra("bottom", startBounds.bottom)
                .putExtra("currentCategory", currentCategory), AppConf.PHOTO_ITEM_DETAILS_REQUEST);
        // Turns off the default window animation.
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
        // Only a successful details result carrying a "photo" extra replaces that item in the
        // adapter.
        if (requestCode == AppConf.PHOTO_ITEM_DETAILS_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                PhotoItem updatedItem = data.getParcelableExtra("photo");
                if (updatedItem != null && mAdapter != null)
                    mAdapter.updatePhoto(updatedItem);
            }
        }
    }
}
