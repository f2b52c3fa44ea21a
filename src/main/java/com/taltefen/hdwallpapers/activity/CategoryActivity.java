/*
 * Lists the photos of one category, the CategoryItem passed as the "category" extra, in the photo
 * grid. Pages of 60 come from getItemsByCategory by the category's name, and reaching the end of
 * the grid loads the next page. A tapped photo opens PhotoViewActivity for result 404, and the
 * heart sends a like or dislike. A failed load shows the empty view and a Retry snackbar.
 */
package com.taltefen.hdwallpapers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.adapter.PhotoAdapter;
import com.taltefen.hdwallpapers.databinding.ActivityCategoryBinding;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.CategoryItem;
import com.taltefen.hdwallpapers.model.ItemsByCategoryResponse;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.util.QuickReturnRecyclerViewOnScrollListener;
import com.taltefen.hdwallpapers.view.EmptyView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the grid's PhotoTapListener, so PhotoAdapter calls back into itemTap and itemLikeTap.
 * getBinding, mActionBarHeight, mNavBarHeight and the real screen sizes are not declared here;
 * they come from the base classes.
 */
public class CategoryActivity extends BaseDrawerActivity implements PhotoAdapter.PhotoTapListener {

    private ActivityCategoryBinding mBinding;
    private PhotoAdapter mAdapter;
    private CategoryItem mCategory;
    /**
     * Installation id of this device, sent with each like or dislike in itemLikeTap.
     */
    private String uuid;
    /** True while a page is loading; a second fetch waits for it. */
    private boolean trans = false;
    /** True when the last page was full, so the end of the grid may load another. */
    private boolean scroll = false;
    /**
     * Holds the Retry snackbar that is showing, or null. It is kept so that a new message or a
     * successful page can dismiss it first.
     */
    @Nullable
    private Snackbar mSnackbar = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = (ActivityCategoryBinding) getBinding(R.layout.activity_category);
        // The caller must pass a "category" extra, because the title and every fetch read fields
        // of mCategory.
        mCategory = getIntent().getParcelableExtra("category");
        uuid = Installation.id(this);

        setSupportActionBar(mBinding.toolbar);
        mBinding.contentLayout.setFakeStatusBar(mBinding.fakeStatusBar, mActionBarHeight);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mCategory.title);
        }

        // The column count is a resource, so it can differ between screen configurations.
        GridLayoutManager layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.columns));
        mBinding.recyclePhotoGridLayout.recyclerView.setLayoutManager(layoutManager);
        EmptyView emptyView = new EmptyView(this, mBinding.recyclePhotoGridLayout.emptyViewLayout.emptyViewRoot,
                mBinding.recyclePhotoGridLayout.emptyViewLayout.emptyViewImage,
                mBinding.recyclePhotoGridLayout.emptyViewLayout.emptyViewText, 0, mNavBarHeight);
        mAdapter = new PhotoAdapter(this, this, AppConf.isLowEndDevice(screenRealWidth, screenRealHeight), emptyView);
        mBinding.recyclePhotoGridLayout.recyclerView.setAdapter(mAdapter);
        mBinding.recyclePhotoGridLayout.recyclerView.addOnScrollListener(
                new QuickReturnRecyclerViewOnScrollListener(layoutManager, mBinding.appbarLayout, 0, false, 0) {
                    @Override
                    public void onScrolledBottom() {
                        // scroll is cleared before fetching, so more bottom events during the load
                        // do nothing. It is set again only when a full page comes back.
                        if (scroll) {
                            scroll = false;
                            fetchData();
                        }
                    }
                });

        // This loads the first page: the adapter is still empty, so the offset is 0.
        fetchData();

        // Premium users get no ad request, and the ad view is taken out of the layout.
        if (AppConf.getPremium(this)) {
            mBinding.adView.setVisibility(View.GONE);
        } else {
            mBinding.adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchData() {
        // Returns at once while a request is out. A Retry tap or bottom scroll in that window is
        // dropped, not queued for later.
        if (trans) {
            return;
        }
        trans = true;
        // The current item count is the offset of the next page. For example, with 60 photos shown
        // the request asks for up to 60 items starting at 60.
        int csize = mAdapter.getItemCount();
        // When items are already shown, only the footer spinner appears. An empty grid instead
        // passes true to checkEmpty, and loaded() passes false once the request ends.
        if (csize > 0) {
            mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.VISIBLE);
        } else {
            mAdapter.checkEmpty(true);
        }
        ServiceGenerator.getIntance().getItemsByCategory(mCategory.name, csize, AppConf.ITEMS_PER_PAGE)
                .enqueue(new Callback<ItemsByCategoryResponse>() {
                    @Override
                    public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {
                        // A non-2xx HTTP status shows a generic error, and the photos already
                        // shown stay in place.
                        if (!response.isSuccessful()) {
                            showSnackBar(getString(R.string.error_unknown));
                        } else if (response.body().data != null) {
                            dismissSnackBar();
                            // Each photo gets its category labels, parsed from its own data,
                            // before it is appended.
                            for (PhotoItem item : response.body().data) {
                                item.setCategories(AppConf.parseCats(item, getResources()));
                                mAdapter.addItem(item);
                            }
                            // A page of 60 or more means more may exist. A short page, such as 42
                            // items, leaves scroll false, so the bottom of the grid stops loading.
                            scroll = response.body().data.size() >= AppConf.ITEMS_PER_PAGE;
                        } else {
                            // A successful reply with no data shows the server's error text if it
                            // sent one, otherwise the no-items message.
                            showSnackBar(response.body().error != null ? response.body().error
                                    : getString(R.string.photos_noitems));
                        }
                        // Called after each branch of the response, so trans is released and the
                        // spinner is hidden on errors too.
                        loaded();
                    }

                    @Override
                    public void onFailure(Call<ItemsByCategoryResponse> call, Throwable t) {
                        // No connection or a timeout ends up here. loaded() then frees the guard
                        // so that Retry can fetch again.
                        showSnackBar(getString(R.string.error_network));
                        loaded();
                    }
                });
    }

    private void loaded() {
        // Clearing trans here is what lets the next fetchData, from scrolling or Retry, go
        // through.
        trans = false;
        mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.GONE);
        mAdapter.checkEmpty(false);
    }

    private void showSnackBar(@NonNull String message) {
        // Only one snackbar is shown at a time: the old one is dismissed before the new one
        // replaces it.
        dismissSnackBar();
        // Indefinite length, so it stays until a later page succeeds or a new message replaces it.
        mSnackbar = Snackbar.make(mBinding.constraintLayout, message, Snackbar.LENGTH_INDEFINITE);
        mSnackbar.setAction(R.string.snackbar_action_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests again from the current item count, so a failed later page resumes
                // where the grid ends.
                fetchData();
            }
        });
        mSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.wallp_accent_200));
        mSnackbar.show();
    }

    private void dismissSnackBar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    @Override
    public void itemTap(PhotoItem photoItem, int position, View transitionView) {
        // The grid position goes along with the photo. The answer comes back in onActivityResult
        // under the same request code.
        startActivityForResult(new Intent(this, PhotoViewActivity.class)
                .putExtra("position", position)
                .putExtra("item", photoItem), AppConf.PHOTO_ITEM_DETAILS_REQUEST);
        // Passing zero for both animations turns off the default window transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void itemLikeTap(String itemId, boolean like, int position) {
        // Both callbacks are empty, so nothing on this screen reacts to whether the rating reached
        // the server.
        ServiceGenerator.getIntance().updateRating(itemId, uuid, like ? AppConf.LIKE : AppConf.DISLIKE)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the photo screen carries an updated item. A back press or cancel
        // leaves the grid as it was.
        if (requestCode == AppConf.PHOTO_ITEM_DETAILS_REQUEST && resultCode == RESULT_OK) {
            PhotoItem updatedItem = data.getParcelableExtra("photo");
            // The adapter receives the returned photo so it can refresh that entry in the grid.
            if (updatedItem != null) {
                mAdapter.updatePhoto(updatedItem);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade-out replaces the default exit animation and takes effect because it follows
        // super.finish().
        overridePendingTransition(0, R.anim.fadeout);
    }
}
