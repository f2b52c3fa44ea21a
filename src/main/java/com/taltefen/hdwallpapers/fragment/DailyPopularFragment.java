/*
 * Shows the daily popular photos as a paged grid. onCreateView builds the grid, adapter and scroll
 * listener, then either restores saved items or calls fetchData. fetchData asks the service for
 * one page starting at the current item count and hands the reply to populatePhotosData, which
 * appends it. Reaching the bottom loads the next page only while the scroll flag says the last
 * page was full, and the trans flag and the lastRequest counter keep one request in flight and
 * drop replies a newer request has replaced; nothing is fetched until dataenabled is set by
 * EnableData or restored state.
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

public class DailyPopularFragment extends PhotoFragment implements PhotoAdapter.PhotoTapListener {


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
    private PhotoAdapter mAdapter;
    private Resources mResources;
    private QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;
    /**
     * Gates every fetch: fetchData does nothing until EnableData or restored state sets this.
     */
    private boolean dataenabled = false;
    /**
     * True when the last page was full, so the next bottom-of-list scroll may load more.
     */
    private boolean scroll = false;
    /**
     * Stays true until fetchData runs with data enabled; EnableData uses it to trigger the first
     * load.
     */
    private boolean first = true;

    /**
     * True while a page request is in flight; fetchData sends nothing else until a reply, a
     * failure or RefreshData clears it.
     */
    private boolean trans = false;
    /** Counts the page requests sent; a reply to an earlier one than the last is dropped. */
    private int lastRequest = 0;
    @Nullable
    private String uuid;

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
        // Kept for ratePhoto when a like is tapped.
        uuid = mCallback.onUUIDNeeded();


        mResources = getResources();


        //ACTIONBAR HEIGHT
        final TypedValue tv = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mResources.getDisplayMetrics());
        int navBarHeight = AppConf.getNavigationBarHeight(getContext(), mActivity.getWindowManager());

        mRecyclerView.setHasFixedSize(true);
        // Top padding is twice the action bar height plus 2 dp, and bottom padding adds the
        // navigation bar; with a 56 px bar and 2 dp equal to 2 px, the top padding is 114 px.
        // clipToPadding false lets items draw under these bars.
        mRecyclerView.setPadding(AppConf.dpToPx(2, mResources),
                actionBarHeight + AppConf.dpToPx(2, mResources) + actionBarHeight, AppConf.dpToPx(2, mResources),
                AppConf.dpToPx(2, mResources) + navBarHeight);
        mRecyclerView.setClipToPadding(false);


        // The column count comes from a resource, so it can differ per configuration.
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, mResources.getInteger(R.integer.columns));
        mRecyclerView.setLayoutManager(layoutManager);

        EmptyView emptyView = new EmptyView(getActivity(), emptyViewHolder, emptyImageView, emptyTextView, true);
        mAdapter = new PhotoAdapter(mActivity, this, lowEndDevice, emptyView);
        // Items are added to mAdapter, but the grid shows this wrapper, which fades rows in as
        // they appear.
        AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        alphaAdapter.setInterpolator(new DecelerateInterpolator());
        mRecyclerView.setAdapter(alphaAdapter);


        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(layoutManager, mCallback.onAppBarNeeded(), -actionBarHeight, true, -(actionBarHeight - AppConf.dpToPx(2, mResources))) {
            @Override
            public void onScrolledBottom() {
                // Clearing scroll before fetchData keeps repeated bottom callbacks from sending
                // more requests; populatePhotosData sets it again only when a full page arrives.
                if (scroll) {
                    scroll = false;
                    fetchData();
                }
            }
        };

        mRecyclerView.addOnScrollListener(quickReturnRecyclerViewOnScrollListener);

        additionalloading.setPadding(0, AppConf.dpToPx(16, mResources), 0, AppConf.dpToPx(16, mResources) + navBarHeight);


        // dataenabled and first are restored before populatePhotosData, because its fallback to
        // fetchData reads them. With no saved items it fetches anew; otherwise it shows the saved
        // list and scrolls to the saved first visible position.
        if (savedInstanceState != null) {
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


    /**
     * Sends one page request if data is enabled and none is in flight. The offset is the current
     * item count, so with 40 items shown it asks for ITEMS_PER_PAGE items from 40 onward.
     */
    private void fetchData() {
        if (dataenabled) {
            first = false;
            if (!trans) {
                trans = true;
                // Each request takes a new number, and a reply whose number is not the latest is
                // ignored, so a reply sent before RefreshData cannot append stale items.
                final int sent = ++lastRequest;
                int csize = 0;
                if (!mAdapter.isEmpty()) {
                    csize = mAdapter.getItemCount();
                    // The bottom loading text is shown only when appending; an empty list shows
                    // the adapter's empty state instead.
                    additionalloading.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.checkEmpty(true);
                }

                ServiceGenerator.getIntance().getPopularItemsDaily(csize, AppConf.ITEMS_PER_PAGE).enqueue(new Callback<ItemsByCategoryResponse>() {
                    @Override
                    public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {
                        if (sent != lastRequest) return;
                        // When the fragment is detached the views are left alone, but the flag is
                        // still cleared so that a later fetch can run.
                        if (!isAdded()) trans = false;
                        if (response.isSuccessful()) {
                            if (isAdded()) {
                                mCallback.dismissSnackBar();
                                // A body with data is appended; otherwise its error text, or a
                                // no-items message, goes to the snack bar. Every reply handled
                                // while attached ends with the loader hidden, trans cleared and
                                // checkEmpty(false).
                                if (response.body().data != null)
                                    populatePhotosData(response.body().data, 0, false, null);
                                else if (response.body().error != null)
                                    mCallback.showSnackBar(response.body().error);
                                else
                                    mCallback.showSnackBar(mResources.getString(R.string.photos_noitems));
                                additionalloading.setVisibility(View.GONE);
                                trans = false;
                                mAdapter.checkEmpty(false);
                            }
                        } else {
                            // A failing HTTP status shows a generic error and a failed call shows
                            // a network error; neither removes the items already loaded.
                            if (isAdded()) {
                                mAdapter.checkEmpty(false);
                                mCallback.showSnackBar(getResources().getString(R.string.error_unknown));
                                additionalloading.setVisibility(View.GONE);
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
        // Allows another bottom-triggered load only when items are already shown.
        if (mAdapter != null && !mAdapter.isEmpty())
            scroll = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter position of the first attached child, which onCreateView scrolls back
        // to after a restore.
        if (mRecyclerView != null)
            outState.putInt("current", mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)));
        // Items are saved only when there are some; without them, a restore falls back to a fresh
        // fetch.
        if ((mAdapter != null) && (!mAdapter.isEmpty()))
            outState.putParcelableArrayList("items", (ArrayList<PhotoItem>) mAdapter.getItems());
        outState.putBoolean("dataenabled", dataenabled);
        outState.putBoolean("first", first);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        // Always passes false whatever the argument, so the fragment is never retained and its
        // state travels only through the saved bundle.
        super.setRetainInstance(false);
    }

    /**
     * Photograph data organization, cleaning and settings on adapter
     *
     * @param data         Array data
     * @param curitem      position to scroll to
     * @param cur          whether to scroll to curitem
     * @param arrayList    restored items, or null
     */
    private void populatePhotosData(@NonNull List<PhotoItem> data, final int curitem, final boolean cur, @Nullable final List<PhotoItem> arrayList) {
        // A restore with no saved items has nothing to show, so it fetches; data is not read on
        // this path.
        if (cur && arrayList == null) {
            fetchData();
        } else {
            if (arrayList == null) {
                // For a network page, categories are parsed for each item before it is appended,
                // and a page shorter than ITEMS_PER_PAGE stops bottom loading.
                for (PhotoItem item : data) {
                    item.setCategories(AppConf.parseCats(item, mResources));
                    mAdapter.addItem(item);
                }
                scroll = data.size() >= AppConf.ITEMS_PER_PAGE;
            } else {
                // A restored list is handed to the adapter, and its size sets scroll by the same
                // rule.
                mAdapter.updatePhotos(arrayList);
                scroll = arrayList.size() >= AppConf.ITEMS_PER_PAGE;
            }
            additionalloading.setVisibility(View.GONE);
            quickReturnRecyclerViewOnScrollListener.clear();
            if (cur) {
                // Any exception from the scroll is printed and ignored, so the restore still
                // completes.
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
        if (quickReturnRecyclerViewOnScrollListener != null)
            quickReturnRecyclerViewOnScrollListener.SlideDown();
    }

    @Override
    public void RefreshData() {
        // Clears the items and shows the empty state, then forces trans off so a new first-page
        // request goes out even while one is pending; the lastRequest check makes that pending
        // reply be ignored.
        if (mAdapter != null && mRecyclerView.getAdapter() != null) {
            mAdapter.clear();
            mAdapter.checkEmpty(true);
        }
        trans = false;
        fetchData();
    }

    @Override
    public void ReselectFrag() {
        // Scrolls back to the top only when items are shown.
        if (!mAdapter.isEmpty())
            mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void EnableData(boolean enable) {
        dataenabled = enable;
        // Enabling loads data on the first call, or later whenever the list is still empty;
        // isAdded keeps it from running while detached.
        if (first && dataenabled && isAdded())
            fetchData();
        else if (dataenabled) {
            if (mAdapter.isEmpty() && isAdded())
                fetchData();
        }
    }

    @Override
    public void itemTap(PhotoItem photoItem, int position, @NonNull View transitionView) {
        // The tapped view's on-screen bounds and the item's position go to PhotoViewActivity as
        // extras, with fragment set to 2; the result comes back in onActivityResult.
        final Rect startBounds = new Rect();
        transitionView.getGlobalVisibleRect(startBounds);
        startActivityForResult(new Intent(mActivity, PhotoViewActivity.class).putExtra("position", position).putExtra("item", photoItem).putExtra("fragment", 2).putExtra("left", startBounds.left).putExtra("right", startBounds.right).putExtra("top", startBounds.top).putExtra("bottom", startBounds.bottom), AppConf.PHOTO_ITEM_DETAILS_REQUEST);
        // Passing 0 for both animations turns off the default window transition.
        mActivity.overridePendingTransition(0, 0);

    }

    @Override
    public void itemLikeTap(String itemId, boolean like, int position) {
        // Likes go through ratePhoto with the uuid taken in onCreateView.
        ratePhoto(itemId, like, uuid);
    }

    @Override
    public void RetryhData() {
        fetchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the details request, carrying a photo extra, passes that photo to
        // the adapter's updatePhoto.
        if (requestCode == AppConf.PHOTO_ITEM_DETAILS_REQUEST && resultCode == Activity.RESULT_OK) {
            PhotoItem updatedItem = data.getParcelableExtra("photo");
            if (updatedItem != null)
                if (mAdapter != null)
                    mAdapter.updatePhoto(updatedItem);
        }
    }
}
