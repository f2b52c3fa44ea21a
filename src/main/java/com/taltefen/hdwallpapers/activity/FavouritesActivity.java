/*
 * Shows the user's favourite photos in a grid, loading them from the wallpaper API in pages of 60,
 * keyed by this installation's id. onCreate wires up the views, the padding, the adapter and a
 * scroll listener, then either restores the saved list or calls fetchData. fetchData asks for the
 * page that starts at the current item count, and its callback passes the result to
 * populatePhotosData, which appends the items and decides whether another page may exist. Reaching
 * the bottom of the list, pressing retry on the snackbar and dismissing the snackbar all lead back
 * to fetchData. The trans flag allows only one request at a time.
 */
package com.taltefen.hdwallpapers.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.taltefen.hdwallpapers.HdApplication;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.adapter.PhotoAdapter;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.interfaces.WallpApi;
import com.taltefen.hdwallpapers.model.ItemsByCategoryResponse;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.util.QuickReturnRecyclerViewOnScrollListener;
import com.taltefen.hdwallpapers.view.EmptyView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouritesActivity extends AppCompatActivity implements PhotoAdapter.PhotoTapListener {

    @Bind(R.id.empty_view) ConstraintLayout emptyViewHolder;
    @Bind(R.id.empty_view_text) TextView emptyTextView;
    @Bind(R.id.empty_view_image) ImageView emptyImageView;
    @Bind(R.id.additionalloading) TextView additionalloading;
    @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.appbar) AppBarLayout mAppBarLayout;
    @Bind(R.id.coordinator) CoordinatorLayout mCoordinatorLayout;
    @Bind(R.id.content) RelativeLayout content;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.adView) AdView adView;

    /**
     * True only while another page may exist. onScrolledBottom clears it before fetching, so one
     * arrival at the bottom starts at most one request.
     */
    private boolean scroll = false;
    /**
     * True while a favourites request is outstanding. fetchData ignores calls while it is set, and
     * both callbacks clear it.
     */
    private boolean trans = false;
    private PhotoAdapter mAdapter;
    private WallpApi mWallpApi;
    private String uuid;
    private boolean lowEndDevice = false;
    /**
     * The indefinite error snackbar now on screen, or null. dismissSnackBar treats non-null as a
     * sign that the last load failed.
     */
    @Nullable
    private Snackbar mSnackbar = null;
    private QuickReturnRecyclerViewOnScrollListener quickReturnRecyclerViewOnScrollListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favourites);
        ButterKnife.bind(this);
        uuid = Installation.id(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mWallpApi = ServiceGenerator.getIntance();

        int statusBarHeight = 0;
        // From KitKat on, content is pushed down by the status bar height, read from the framework
        // dimen resource. The padding stays 0 if that resource is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resourceId = getResources().getIdentifier(AppConf.STATUS_BAR_HEIGHT_RES_NAME, "dimen", "android");
            if (resourceId > 0) statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            content.setPadding(0, statusBarHeight, 0, 0);
        }

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        int mBottomPadding = 0;
        boolean transparentNav = getResources().getBoolean(R.bool.transparent_nav);
        // With a transparent navigation bar, the bottom padding equals its height, so the last row
        // and the loading text are not drawn under it.
        if (transparentNav) mBottomPadding = AppConf.getNavigationBarHeight(this);
        mCoordinatorLayout.setPadding(0, 0, 0, mBottomPadding);

        mRecyclerView.setPadding(
                AppConf.dpToPx(2, getResources()),
                AppConf.dpToPx(2, getResources()),
                AppConf.dpToPx(2, getResources()),
                AppConf.dpToPx(2, getResources()) + mBottomPadding
        );
        // Lets rows scroll into the padding instead of being cut off at its edge.
        mRecyclerView.setClipToPadding(false);

        GridLayoutManager layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.columns));
        mRecyclerView.setLayoutManager(layoutManager);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        // Both sides must exceed 720 px to count as a normal device. For example, 1080x1920 gives
        // false, while 720x1280 gives true because 720 is not greater than 720. The flag is handed
        // to PhotoAdapter.
        if(width > AppConf.LOWEND_DEVICE && height > AppConf.LOWEND_DEVICE) {
            lowEndDevice = false;
        } else {
            lowEndDevice = true;
        }

        EmptyView emptyView = new EmptyView(this, emptyViewHolder, emptyImageView, emptyTextView);
        emptyView.setResources(R.drawable.ic_loading_wallp, R.drawable.ic_cloud_off_white_24px, R.string.loading_fav, R.string.loading_fav_error);

        mAdapter = new PhotoAdapter(this, this, lowEndDevice, emptyView);
        AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        alphaAdapter.setInterpolator(new DecelerateInterpolator());
        mRecyclerView.setAdapter(alphaAdapter);

        quickReturnRecyclerViewOnScrollListener = new QuickReturnRecyclerViewOnScrollListener(layoutManager, null, 0, true, 0) {
            @Override
            public void onScrolledBottom() {
                if (scroll) {
                    scroll = false;
                    fetchData();
                }
            }
        };

        mRecyclerView.addOnScrollListener(quickReturnRecyclerViewOnScrollListener);
        additionalloading.setPadding(0, AppConf.dpToPx(16, getResources()), 0, AppConf.dpToPx(16, getResources()) + mBottomPadding);

        // On recreation, the saved items and the first visible position go to populatePhotosData
        // without a network call. If nothing was saved, "items" is null and populatePhotosData
        // falls back to fetchData.
        if (savedInstanceState != null) {
            populatePhotosData(null, savedInstanceState.getInt("current", 0), true, savedInstanceState.getParcelableArrayList("items"));
        } else {
            fetchData();
        }

        // Premium users get the ad view hidden; all others get an ad request loaded.
        if (AppConf.getPremium(FavouritesActivity.this)) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest= new AdRequest.Builder()
                    .addTestDevice("AEE4A50A94466E5C51DAA667276E590C")
                    .addTestDevice("B7C3BCEC951EC0EC76880E16E9C6ECC2")
                    .addTestDevice("3CAA89F773F732C5040C3D31029E7732")
                    .addTestDevice("70C4044B554D4F9EF02CA5AB469DC9C7")
                    .addTestDevice("8198E5C238A57E5794C7CC529D008134")
                    .build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void itemTap(PhotoItem photoItem, int position, View transitionView) {
        Rect startBounds = new Rect();
        transitionView.getGlobalVisibleRect(startBounds);
        startActivity(new Intent(this, PhotoViewActivity.class)
                .putExtra("position", position)
                .putExtra("item", photoItem)
                .putExtra("fragment", 1)
                .putExtra("left", startBounds.left)
                .putExtra("right", startBounds.right)
                .putExtra("top", startBounds.top)
                .putExtra("bottom", startBounds.bottom));
        overridePendingTransition(0, 0);
    }

    @Override
    public void itemLikeTap(String itemId, boolean like, int pos) {
        ratePhoto(itemId, like);
        if (!like) mAdapter.removeItem(pos);
    }

    /**
     * The offset csize is the current item count, so 60 loaded items request items from offset 60,
     * with a count of 60. An empty adapter instead shows its own loading state through
     * checkEmpty(true) in place of the bottom loading text.
     */
    private void fetchData() {
        if (!trans) {
            trans = true;

            final int csize;
            if (!mAdapter.isEmpty()) {
                csize = mAdapter.getItemCount();
                additionalloading.setVisibility(View.VISIBLE);
            } else {
                csize = 0;
                mAdapter.checkEmpty(true);
            }

            mWallpApi.getNewItemsByCategory(0, csize, AppConf.ITEMS_PER_PAGE, uuid).enqueue(new Callback<ItemsByCategoryResponse>() {

                @Override
                public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException(getString(R.string.error_unknown)));
                        return;
                    }
                    ItemsByCategoryResponse itemsByCategoryResponse = response.body();
                    // Dismissing a leftover error snackbar also re-enables paging through
                    // resetScroll.
                    dismissSnackBar();
                    // There are three outcomes: data is added to the grid, a server error string
                    // is shown, or neither gives the no-items message.
                    if (itemsByCategoryResponse.data != null) {
                        populatePhotosData(itemsByCategoryResponse.data, 0, false, null);
                    } else if (itemsByCategoryResponse.error != null) {
                        showSnackBar(itemsByCategoryResponse.error);
                    } else {
                        showSnackBar(getResources().getString(R.string.photos_noitems));
                    }

                    additionalloading.setVisibility(View.GONE);
                    trans = false;
                    mAdapter.checkEmpty(false);
                }

                @Override
                public void onFailure(Call<ItemsByCategoryResponse> call, Throwable error) {
                    mAdapter.checkEmpty(false);
                    showSnackBar(error.getLocalizedMessage());
                    additionalloading.setVisibility(View.GONE);
                    trans = false;
                }
            });
        }
    }

    /**
     * Runs in two modes. When updatedItems is null, the page is appended, with categories parsed
     * and rated set to true for each item; otherwise the adapter's list is replaced by the saved
     * items. cur with no saved items means nothing was restored, so it fetches instead. scroll is
     * set only for a full page: 60 items mean more may exist, while 45 mean the end has been
     * reached.
     */
    private void populatePhotosData(@NonNull List<PhotoItem> data, int curitem, boolean cur, @Nullable List<PhotoItem> updatedItems) {
        if (cur && updatedItems == null) {
            fetchData();
        } else {
            if (updatedItems == null) {
                for (final PhotoItem item : data) {
                    item.setCategories(AppConf.parseCats(item, getResources()));
                    item.rated = true;
                    mAdapter.addItem(item);
                }
                scroll = data.size() >= AppConf.ITEMS_PER_PAGE;
            } else {
                mAdapter.updatePhotos(updatedItems);
                scroll = updatedItems.size() >= AppConf.ITEMS_PER_PAGE;
            }
            additionalloading.setVisibility(View.GONE);
            quickReturnRecyclerViewOnScrollListener.clear();
            // Only when restoring, the list scrolls back to the position saved in
            // onSaveInstanceState.
            if (cur) mRecyclerView.smoothScrollToPosition(curitem);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAdapter != null && !mAdapter.isEmpty()) {
            outState.putInt("current", mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)));
            outState.putParcelableArrayList("items", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        }
    }

    /**
     * The snackbar stays until it is dismissed, and its retry action calls fetchData. onShown
     * clears the CoordinatorLayout behavior on the snackbar view and re-applies its layout params.
     */
    private void showSnackBar(@NonNull final String message) {
        mSnackbar = Snackbar.make(mCoordinatorLayout,
                message,
                Snackbar.LENGTH_INDEFINITE);
        mSnackbar.setCallback(new Snackbar.Callback() {

            @Override
            public void onShown(@NonNull Snackbar snackbar) {
                super.onShown(snackbar);
                ((CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams()).setBehavior(null);
                snackbar.getView().setLayoutParams(snackbar.getView().getLayoutParams());
            }

        });
        mSnackbar.setAction(R.string.snackbar_action_retry
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData();
            }
        });
        mSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.wallp_accent_200));
        mSnackbar.show();
    }

    /**
     * Only acts if a snackbar exists. A failed fetch leaves scroll false, because onScrolledBottom
     * cleared it, so resetScroll turns paging back on.
     */
    private void dismissSnackBar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            mSnackbar = null;
            resetScroll();
        }
    }

    /**
     * Needs items present, so an empty list never turns on bottom-of-list paging.
     */
    private void resetScroll() {
        if (mAdapter != null && !mAdapter.isEmpty()) {
            scroll = true;
        }
    }

    /**
     * Sends "like" or "dislike" with the installation id. Both callbacks are empty, so the outcome
     * never reaches the screen.
     */
    private void ratePhoto(String itemId, boolean like) {
        String pc = like ? AppConf.LIKE : AppConf.DISLIKE;

        mWallpApi.updateRating(itemId, uuid, pc).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
