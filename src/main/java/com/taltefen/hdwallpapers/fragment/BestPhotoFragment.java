/*
 * Shows a grid of best-rated photos for the current category and loads them a page at a time from
 * the photo service. onCreateView sets up the grid, the toolbar scroll listener and the adapter,
 * then either restores saved items or calls fetchData. fetchData runs only while dataenabled is
 * set and no request is pending (trans). It asks for the page starting at the current item count,
 * and populatePhotosData appends the reply. A full page arms scroll, so reaching the bottom
 * fetches the next page. Each request gets a sequence number, so a reply to a superseded request
 * is ignored. Tapping a photo opens the detail activity, and its result updates the item in place.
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

public class BestPhotoFragment extends PhotoFragment implements PhotoAdapter.PhotoTapListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and nulled in
     * onDestroyView.
     */
    @Bind(R.id.hd_recycler_view)
    HdWallpRecyclerView mRecyclerView;
    @Bind(R.id.empty_view_image)
    ImageView emptyImageView;
    @Bind(R.id.empty_view)
    LinearLayout emptyViewHolder;
    @Bind(R.id.empty_view_text)
    TextView emptyTextView;
    @Bind(R.id.additionalloading)
    TextView additionalloading;

    private QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;
    private PhotoAdapter mAdapter;
    private Resources mResources;

    /**
     * fetchData does nothing while this is false; EnableData sets it, and it survives state saves.
     */
    private boolean dataenabled = false;
    /**
     * Armed when the last load returned a full page, or by resetScroll; onScrolledBottom clears it
     * before fetching, so one bottom reach triggers one request.
     */
    private boolean scroll = false;
    /**
     * Cleared on the first real fetch; EnableData uses it to load the first time the tab is
     * enabled.
     */
    private boolean first = true;
    /**
     * True while a request is in flight, so a second fetchData call does not send a duplicate.
     */
    private boolean trans = false;
    /** Counts the page requests sent; a reply to an earlier one than the last is dropped. */
    private int lastRequest = 0;
    @Nullable
    private String uuid;

    /**
     * Holds the callback's category minus one: a callback value of 1 gives 0, and in category 0
     * every loaded item is marked rated.
     */
    private int currentCategory = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.recycle_photo_grid, container, false);
        ButterKnife.bind(this, localView);


        // The id is sent with every page request and every rating.
        uuid = mCallback.onUUIDNeeded();


        mResources = getResources();

        TypedValue tv = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        // Converts the theme's action bar size attribute to pixels for the padding and the toolbar
        // offsets below.
        int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mResources.getDisplayMetrics());

        int navBarHeight = AppConf.getNavigationBarHeight(getContext(), mActivity.getWindowManager());


        mRecyclerView.setHasFixedSize(true);

        // The top padding of two action bar heights plus 2dp and the bottom padding plus the
        // navigation bar height keep the first row below the toolbar and the last row above the
        // navigation bar; clipToPadding false lets items scroll under both.
        mRecyclerView.setPadding(AppConf.dpToPx(2, mResources), (actionBarHeight * 2) + AppConf.dpToPx(2, mResources), AppConf.dpToPx(2, mResources), AppConf.dpToPx(2, mResources) + navBarHeight);
        mRecyclerView.setClipToPadding(false);
        // Using a grid LayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, mResources.getInteger(R.integer.columns));
        mRecyclerView.setLayoutManager(layoutManager);


        EmptyView emptyView = new EmptyView(getActivity(), emptyViewHolder, emptyImageView, emptyTextView, true);
        mAdapter = new PhotoAdapter(mActivity, this, lowEndDevice, emptyView);

        // register the adapter
        AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        alphaAdapter.setInterpolator(new DecelerateInterpolator());

        mRecyclerView.setAdapter(alphaAdapter);

        // handle the toolbar
        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(layoutManager, mCallback.onAppBarNeeded(),
                -actionBarHeight, true, -(actionBarHeight - AppConf.dpToPx(2, mResources))) {
            // Fires at the bottom of the list, but only when scroll is armed; the flag is cleared
            // first so repeated callbacks during the load do not send more requests.
            @Override public void onScrolledBottom() {
                if (scroll) {
                    scroll = false;
                    fetchData();
                }
            }
        };
        mRecyclerView.addOnScrollListener(quickReturnRecyclerViewOnScrollListener);


        // The loading footer gets the navigation bar height as extra bottom padding so it stays
        // visible.
        additionalloading.setPadding(0, AppConf.dpToPx(16, mResources), 0, AppConf.dpToPx(16, mResources) + navBarHeight);

        if (savedInstanceState != null) {
            currentCategory = savedInstanceState.getInt("currentCategory", 1);
            dataenabled = savedInstanceState.getBoolean("dataenabled", false);
            first = savedInstanceState.getBoolean("first", true);

            // Items are only saved when the adapter was non-empty; with no saved list,
            // populatePhotosData falls back to fetchData.
            populatePhotosData(null,
                    savedInstanceState.getInt("current", 0), true,
                    savedInstanceState.<PhotoItem>getParcelableArrayList("items"));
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

        // Keeps the requested category in step with the host's current selection, stored minus
        // one.
        if (currentCategory != mCallback.onCategoryNeeded() - 1) {
            currentCategory = mCallback.onCategoryNeeded() - 1;
        }

        if (dataenabled) {
            first = false;

            if (!trans) {
                trans = true;
                // The sequence number is captured for this request; both callbacks return early
                // when a newer request has been sent since, for example by RefreshData.
                final int sent = ++lastRequest;
                int csize = 0;

                // With 40 items shown, the request starts at offset 40 and the footer spinner
                // shows; with none, the offset is 0 and the empty view is shown in its loading
                // state instead.
                if (!mAdapter.isEmpty()) {
                    csize = mAdapter.getItemCount();
                    additionalloading.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.checkEmpty(true);
                }

                ServiceGenerator.getIntance().getBestItemsByCategory(currentCategory, csize, AppConf.ITEMS_PER_PAGE, uuid)
                        .enqueue(new Callback<ItemsByCategoryResponse>() {
                            @Override public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {
                                if (sent != lastRequest) return;
                                // A detached fragment only releases the in-flight flag; the UI
                                // work below is skipped.
                                if (!isAdded()) trans = false;
                                // isAdded guards every UI touch, since the response can arrive
                                // after the fragment is detached; if it is detached, only trans is
                                // cleared.
                                if (response.isSuccessful()) {
                                    if (isAdded()) {
                                        mCallback.dismissSnackBar();
                                        // Data is used first, then a server error message, then a
                                        // generic no-items message.
                                        if (response.body().data != null) {
                                            populatePhotosData(response.body().data, 0, false, null);
                                        } else if (response.body().error != null) {
                                            mCallback.showSnackBar(response.body().error);
                                        } else {
                                            mCallback.showSnackBar(mResources.getString(R.string.photos_noitems));
                                        }

                                        additionalloading.setVisibility(View.GONE);
                                        trans = false;
                                        // Runs after the items are added, so the empty view
                                        // reflects the updated count.
                                        mAdapter.checkEmpty(false);
                                    }
                                } else {
                                    if (isAdded()) {
                                        mAdapter.checkEmpty(false);
                                        mCallback.showSnackBar(getResources().getString(R.string.error_unknown));
                                        additionalloading.setVisibility(View.GONE);
                                        trans = false;
                                    }
                                }
                            }

                            @Override public void onFailure(Call<ItemsByCategoryResponse> call, Throwable t) {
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
        if (mAdapter != null) {
            if (!mAdapter.isEmpty()) {
                scroll = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerView != null) {
            // Stores the adapter position of the first visible child; a restore scrolls back to
            // it.
            outState.putInt("current", mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)));
        }
        if (mAdapter != null) {
            if (!mAdapter.isEmpty()) {
                outState.putParcelableArrayList("items", (ArrayList) mAdapter.getItems());
            }
        }

        outState.putBoolean("dataenabled", dataenabled);
        outState.putBoolean("first", first);
        outState.putInt("currentCategory", currentCategory);

    }

    @Override
    public void setRetainInstance(boolean retain) {
        // The argument is ignored: retaining is always turned off, so the view and state rebuild
        // on configuration changes.
        super.setRetainInstance(false);
    }

    /**
     * Network data (data) is appended item by item, while a saved list (arrayList) replaces the
     * adapter contents; cur marks a restore, and with no saved list it sends a fresh fetch.
     */
    private void populatePhotosData(@Nullable List<PhotoItem> data, int curitem, boolean cur, @Nullable List<PhotoItem> arrayList) {
        if (cur && arrayList == null) {
            fetchData();
        } else {
            if (arrayList == null) {
                for (PhotoItem item : data) {
                    item.setCategories(AppConf.parseCats(item, mResources));

                    if (currentCategory == 0) {
                        item.rated = true;
                    }
                    mAdapter.addItem(item);
                }
                // A short page ends paging: if ITEMS_PER_PAGE is 20, a reply of 12 items leaves
                // scroll false, so reaching the bottom fetches nothing more.
                scroll = data.size() >= AppConf.ITEMS_PER_PAGE;
            } else {
                mAdapter.updatePhotos(arrayList);
                scroll = arrayList.size() >= AppConf.ITEMS_PER_PAGE;
            }


            additionalloading.setVisibility(View.GONE);

            quickReturnRecyclerViewOnScrollListener.clear();
            if (cur) {
                // Scroll failures during restore are printed and swallowed so the screen still
                // shows.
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
        // The list is cleared only when the grid has an adapter attached, and the empty view then
        // shows in its loading state.
        if (mAdapter != null) {
            if (mRecyclerView.getAdapter() != null) {
                mAdapter.clear();
                mAdapter.checkEmpty(true);
            }

        }
        // Clearing the flag lets a new request start even while one is pending; the new sequence
        // number makes the older reply be ignored.
        trans = false;
        fetchData();
    }

    @Override
    public void ReselectFrag() {
        if (!mAdapter.isEmpty()) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Enabling fetches when this is the first load or the list is empty; otherwise, if the host's
     * category changed, it clears and reloads. Nothing happens while the fragment is not added.
     */
    @Override
    public void EnableData(boolean enable) {
        dataenabled = enable;

        if (first && dataenabled && isAdded()) {
            fetchData();
        } else if (dataenabled && mAdapter.isEmpty() && isAdded()) {
            fetchData();
        } else if (isAdded()) {
            if (dataenabled && currentCategory != mCallback.onCategoryNeeded() - 1) {
                RefreshData();
            }
        }

    }


    @Override
    public void itemTap(PhotoItem photoItem, int position, @NonNull View transitionView) {

        // The tapped view's on-screen bounds travel in the intent so the detail screen can animate
        // from them; the default window transition is then switched off.
        final Rect startBounds = new Rect();
        transitionView.getGlobalVisibleRect(startBounds);

        Intent i = new Intent(mActivity, PhotoViewActivity.class)
                .putExtra("position", position)
                .putExtra("item", photoItem)
                .putExtra("fragment", 2)
                .putExtra("left", startBounds.left)
                .putExtra("right", startBounds.right)
                .putExtra("top", startBounds.top)
                .putExtra("bottom", startBounds.bottom)
                .putExtra("currentCategory", currentCategory);

        startActivityForResult(i, AppConf.PHOTO_ITEM_DETAILS_REQUEST);
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void itemLikeTap(String itemId, boolean like, int position) {
        // Rating goes through the inherited ratePhoto together with the id from onCreateView.
        ratePhoto(itemId, like, uuid);
    }

    @Override
    public void RetryhData() {
        fetchData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful detail result carries the changed item under "photo", and the adapter
        // updates its copy in place.
        if (requestCode == AppConf.PHOTO_ITEM_DETAILS_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {

                PhotoItem updatedItem = data.getParcelableExtra("photo");

                if (updatedItem != null) {
                    if (mAdapter != null) {
                        mAdapter.updatePhoto(updatedItem);
                    }
                }
            }
        }
    }
}
