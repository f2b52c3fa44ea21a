/*
 * Shows a grid of random photos fetched from the remote service, opens a tapped photo in
 * PhotoViewActivity, sends like or dislike ratings, and reloads on pull-to-refresh or from a retry
 * snackbar. onCreate sets up the grid. It then either replays the items and position saved in the
 * bundle through populatePhotosData, or calls fetchData, whose callbacks fill the adapter or show
 * an error snackbar. The trans flag lets only one fetch run at a time. Snackbar show and dismiss
 * callbacks drive two AnimatorSets that move the snackbar and ad view and fade a helper strip over
 * the navigation bar. Photos changed in the viewer come back through onActivityResult.
 */
package com.taltefen.hdwallpapers.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.AdRequest;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.adapter.PhotoAdapter;
import com.taltefen.hdwallpapers.databinding.ActivityShuffleBinding;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.ItemsByCategoryResponse;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.util.AppConf;
import com.taltefen.hdwallpapers.util.Installation;
import com.taltefen.hdwallpapers.util.OnScrolledTopScrollListener;
import com.taltefen.hdwallpapers.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is both the adapter's tap listener and the swipe layout's refresh listener, so
 * taps, like taps and pull-to-refresh all arrive at methods of this class.
 */
public class ShuffleActivity extends BaseDrawerActivity implements PhotoAdapter.PhotoTapListener,SwipeRefreshLayout.OnRefreshListener {

    private ActivityShuffleBinding mBinding;
    private PhotoAdapter mAdapter;
    /**
     * True while a random-photos request is in flight. fetchData does nothing while it is set, and
     * every response and failure path sets it back to false.
     */
    private boolean trans = false;
    /**
     * Per-installation id, read once in onCreate and sent with both the fetch and the rating
     * requests.
     */
    private String uuid;
    private OnScrolledTopScrollListener mOnScrolledTopScrollListener;
    /**
     * The snackbar currently shown, or null. showSnackBar dismisses the previous one before
     * replacing it, and dismissSnackBar clears it after a successful response.
     */
    @Nullable
    private Snackbar mSnackbar = null;
    /**
     * Each snackbar callback cancels whichever of these sets is still running before it builds its
     * own, so the helper strip and ad view are never driven by two animations at once.
     */
    private AnimatorSet showSet,dismissSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = (ActivityShuffleBinding) getBinding(R.layout.activity_shuffle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(getString(R.string.action_label_random),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, R.color.wallp_primary_700));
            setTaskDescription(taskDescription);
        }
        uuid = Installation.id(this);
        setSupportActionBar(mBinding.toolbar);
        mBinding.contentLayout.setFakeStatusBar(mBinding.fakeStatusBar,mActionBarHeight);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mBinding.swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this,R.color.wallp_accent_400));
        mBinding.swipeRefreshLayout.setOnRefreshListener(this);

        ((ConstraintLayout.LayoutParams) mBinding.adView.getLayoutParams()).setMargins(0,0,0,mNavBarHeight);
        mBinding.snackbarHelper.getLayoutParams().height = mNavBarHeight;


        mBinding.recyclePhotoGridLayout.recyclerView.setHasFixedSize(true);
        // Pads the grid by 2dp on each side and adds the navigation bar height at the bottom.
        // Because clipToPadding is off, the last row can scroll up clear of the bar instead of
        // ending behind it.
        mBinding.recyclePhotoGridLayout.recyclerView.setPadding(AppConf.dpToPx(2,getResources()),AppConf.dpToPx(2,getResources()),AppConf.dpToPx(2,getResources()),AppConf.dpToPx(2,getResources())+mNavBarHeight);
        mBinding.recyclePhotoGridLayout.recyclerView.setClipToPadding(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.columns));
        mBinding.recyclePhotoGridLayout.recyclerView.setLayoutManager(layoutManager);

        final boolean lowend;
        final int w,h;
        {
            Point size = new Point();
            // getRealSize exists from API 17 and includes system decoration such as the navigation
            // bar. Older versions fall back to getSize, which excludes it, so the size passed to
            // isLowEndDevice can differ between versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindowManager().getDefaultDisplay().getRealSize(size);
            } else {
                getWindowManager().getDefaultDisplay().getSize(size);
            }
            w = size.x;
            h = size.y;
        }

        lowend = AppConf.isLowEndDevice(w,h);
        EmptyView emptyView = new EmptyView(this,mBinding.recyclePhotoGridLayout.emptyViewLayout.emptyViewRoot,mBinding.recyclePhotoGridLayout.emptyViewLayout.emptyViewImage,mBinding.recyclePhotoGridLayout.emptyViewLayout.emptyViewText,0,mNavBarHeight);

        mAdapter = new PhotoAdapter(this,this,lowend,emptyView);
        mBinding.recyclePhotoGridLayout.recyclerView.setAdapter(mAdapter);

        // The ad view is enabled only while the grid reports it is scrolled to the top.
        mOnScrolledTopScrollListener = new OnScrolledTopScrollListener(layoutManager) {
            @Override
            public void onScrolledTop(boolean onTop) {
                mBinding.adView.setEnabled(onTop);
            }
        };
        mBinding.recyclePhotoGridLayout.recyclerView.addOnScrollListener(mOnScrolledTopScrollListener);
        mBinding.recyclePhotoGridLayout.additionalLoading.setPadding(0,AppConf.dpToPx(16,getResources()),0,mNavBarHeight+AppConf.dpToPx(16,getResources()));

        // A restored instance replays the saved list and first visible position with cur=true. If
        // no list was saved because the adapter was empty, populatePhotosData falls back to
        // fetchData.
        if (savedInstanceState != null) {
            populatePhotosData(null,savedInstanceState.getInt("current", 0),true,savedInstanceState.getParcelableArrayList("items"));
        } else {
            getIntent().getExtras();
            fetchData();
        }
        // Ads
        if (AppConf.getPremium(this)) {
            mBinding.adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            mBinding.adView.loadAd(adRequest);
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean b;
        // Up navigation uses finishAfterTransition so that any shared-element return transition
        // plays before the activity closes.
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityCompat.finishAfterTransition(this);
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;

    }

    @Override
    public void itemTap(PhotoItem photoItem, int position, View transitionView) {

        Rect startBounds = new Rect();
        Point globalOffset = new Point();
        // startBounds receives the visible part of the thumbnail, and globalOffset receives the
        // view's own top-left corner in the same coordinates.
        transitionView.getGlobalVisibleRect(startBounds,globalOffset);

        boolean shouldOffsetScreen = false;
        // When the offset lies above the visible top, the thumbnail is partly hidden at the top,
        // and both branches below move top up to the view's real top edge. For example, with
        // offset.y = -120 and visible top = 0, top becomes -120. With offset.y = 50 and visible
        // top = 80, it becomes 80 - 30 = 50. bottom stays the visible bottom.
        if (globalOffset.y < startBounds.top) {
            shouldOffsetScreen = true;
        }
        int top = startBounds.top;
        int bottom = startBounds.bottom;
        if (shouldOffsetScreen) {
            if (globalOffset.y > 0) {
                int statusBarHeightOffset = startBounds.top - globalOffset.y;
                top -= statusBarHeightOffset;
            } else {
                top = globalOffset.y;
            }
        }

        // The bounds travel as separate extras, and request code 404 is the one onActivityResult
        // checks for. overridePendingTransition(0,0) right after the start turns off the default
        // window animation.
        startActivityForResult(new Intent(this, PhotoViewActivity.class)
                .putExtra("position",position)
                .putExtra("item",photoItem)
                .putExtra("fragment",1)
                .putExtra("left",startBounds.left)
                .putExtra("right",startBounds.right)
                .putExtra("top",top)
                .putExtra("bottom",bottom), AppConf.PHOTO_ITEM_DETAILS_REQUEST);
        overridePendingTransition(0,0);
    }

    @Override
    public void itemLikeTap(String itemId, boolean like, int pos) {
        // The adapter position is not used; only the id and like flag reach ratePhoto.
        ratePhoto(itemId,like);
    }

    private void fetchData() {
        if (!trans) {
            trans = true;
            // The grid is cleared before each fetch, so a refresh or retry replaces the photos
            // instead of appending to them. checkEmpty is called with true here and with false on
            // every outcome.
            if (!mAdapter.isEmpty()) {
                mAdapter.clear();
            }
            mAdapter.checkEmpty(true);
            ServiceGenerator.getIntance()
                    .getRandomItemsByCategory(1, AppConf.ITEMS_PER_PAGE, uuid)
                    .enqueue(new Callback<ItemsByCategoryResponse>() {
                        @Override
                        public void onResponse(Call<ItemsByCategoryResponse> call, Response<ItemsByCategoryResponse> response) {
                            // A success first removes any earlier error snackbar. It then shows
                            // the photos, or the server's error text, or the generic no-items
                            // message when the body has neither.
                            if (response.isSuccessful()) {
                                dismissSnackBar();
                                if (response.body().data != null) {
                                    populatePhotosData(response.body().data,0,false,null);
                                } else {
                                    if (response.body().error != null) {
                                        showSnackBar(response.body().error);
                                    } else {
                                        showSnackBar(getResources().getString(R.string.photos_noitems));
                                    }
                                }
                                mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.GONE);
                                trans = false;
                                mAdapter.checkEmpty(false);
                                mBinding.swipeRefreshLayout.setRefreshing(false);
                            } else {
                                mAdapter.checkEmpty(false);
                                showSnackBar(getResources().getString(R.string.error_unknown));
                                mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.GONE);
                                trans = false;
                                mBinding.swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<ItemsByCategoryResponse> call, Throwable t) {
                            mAdapter.checkEmpty(false);
                            showSnackBar(getResources().getString(R.string.error_network));
                            mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.GONE);
                            trans = false;
                            mBinding.swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }

    }

    /**
     * Handles three cases. cur with no saved list starts a fresh fetch. A null saved list means
     * data came from the network, so each item gets its categories parsed from resources and is
     * appended. Otherwise the saved list replaces the adapter contents. Only the cur path scrolls
     * back to curitem.
     */
    private void populatePhotosData(@NonNull List<PhotoItem> data, int curitem, boolean cur,@Nullable List<PhotoItem> arrayList) {
        if (cur && arrayList == null) {
            fetchData();
        } else {
            if (arrayList == null) {
                for(PhotoItem item : data) {
                    item.setCategories(AppConf.parseCats(item,getResources()));
                    mAdapter.addItem(item);
                }
            } else {
                mAdapter.updatePhotos(arrayList);
            }
            mBinding.recyclePhotoGridLayout.additionalLoading.setVisibility(View.GONE);

            if (cur) {
                // Any exception from the restore scroll is printed and ignored, so restoring the
                // items still completes.
                try{
                    mBinding.recyclePhotoGridLayout.recyclerView.smoothScrollToPosition(curitem);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved for an empty adapter. This makes onCreate's restore path find no items
        // and fetch again.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            // The adapter position of the first laid-out child becomes the scroll target on
            // restore. For example, if the grid was scrolled so item 24 sat at the top, the
            // restore scrolls back toward 24.
            outState.putInt("current",mBinding.recyclePhotoGridLayout.recyclerView.getChildAdapterPosition(mBinding.recyclePhotoGridLayout.recyclerView.getChildAt(0)));
            outState.putParcelableArrayList("items",(ArrayList<PhotoItem>) mAdapter.getItems());
        }
    }


    private void showSnackBar(@NonNull String message) {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
        }

        // LENGTH_INDEFINITE keeps the message until it is dismissed, either when a later fetch
        // succeeds or when the next message replaces it. The retry action calls fetchData again.
        mSnackbar = Snackbar.make(mBinding.constraintLayout, message, Snackbar.LENGTH_INDEFINITE);
        // The show and dismiss callbacks start the helper and ad animations in onShowSnackBack and
        // onDismissedSnackbar.
        mSnackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onShown(@NonNull Snackbar snackbar) {
                super.onShown(snackbar);
                onShowSnackBack(snackbar);
            }

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                onDismissedSnackbar(snackbar,event);
            }
        });
        mSnackbar.setAction(R.string.snackbar_action_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData();
            }
        });
        mSnackbar.setActionTextColor(ContextCompat.getColor(this,R.color.wallp_accent_200));
        mSnackbar.show();

    }

    private void dismissSnackBar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            // Clearing the field means a later showSnackBar has no old snackbar to dismiss.
            mSnackbar = null;
            resetScroll();
        }
    }
    private void resetScroll(){

    }


    /**
     * Sends "like" or "dislike" with the installation id. Both callbacks are empty, so neither a
     * reply nor a failure changes anything on screen.
     */
    private void ratePhoto(String itemId, boolean like) {
        ServiceGenerator.getIntance()
                .updateRating(itemId, uuid, like ? AppConf.LIKE : AppConf.DISLIKE)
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
    protected void onDestroy() {
        // The ad view is paused and destroyed before the super calls and resumed after
        // super.onResume, following the activity lifecycle around it.
        if (mBinding.adView != null) {
            mBinding.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mBinding.adView != null) {
            mBinding.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBinding.adView != null) {
            mBinding.adView.resume();
        }
    }

    @Override
    public void onRefresh() {
        // Called for the swipe gesture. If a fetch is already running, fetchData returns at once
        // and the spinner stops when that earlier request finishes.
        mBinding.swipeRefreshLayout.setRefreshing(true);
        fetchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the viewer started in itemTap with code 404 and RESULT_OK are handled.
        // A returned "photo" extra replaces the matching item through updatePhoto.
        if (requestCode == AppConf.PHOTO_ITEM_DETAILS_REQUEST && resultCode == RESULT_OK) {

            PhotoItem updatedItem = data.getParcelableExtra("photo");
            if (updatedItem != null) {
                if (mAdapter != null) {
                    mAdapter.updatePhoto(updatedItem);
                }
            }

        }
    }

    /**
     * The helper takes the snackbar's background, so the strip over the navigation bar matches it.
     * Over 100 ms with linear timing, the helper fades in, the snackbar rises by the navigation
     * bar height and the ad rises by the snackbar height. With a 144 px bar and a 150 px snackbar,
     * the snackbar goes 0 to -144 and the ad 0 to -150.
     */
    void onShowSnackBack(@NonNull Snackbar snackbar) {

        if (dismissSet != null && dismissSet.isRunning())
            dismissSet.cancel();

        if (showSet != null && showSet.isRunning())
            showSet.cancel();

        if (mBinding.snackbarHelper != null) {
            mBinding.snackbarHelper.setBackground(snackbar.getView().getBackground());
            mBinding.snackbarHelper.setVisibility(View.VISIBLE);
        }

        showSet = new AnimatorSet();
        ObjectAnimator helperAnimator = ObjectAnimator.ofFloat(mBinding.snackbarHelper,"alpha",0,1);
        helperAnimator.setInterpolator(new LinearInterpolator());

        // The snackbar rises by the navigation bar height so it sits just above the bar instead of
        // under it.
        ObjectAnimator snackbarAnimator = ObjectAnimator.ofFloat(snackbar.getView(),View.TRANSLATION_Y,0,-mNavBarHeight);
        snackbarAnimator.setInterpolator(new LinearInterpolator());

        showSet.setDuration(100);

        if (mBinding.adView != null) {
            ObjectAnimator adsAnimator = ObjectAnimator.ofFloat(mBinding.adView, View.TRANSLATION_Y,0, -snackbar.getView().getHeight());
            adsAnimator.setInterpolator(new LinearInterpolator());
            showSet.play(helperAnimator).with(snackbarAnimator).with(adsAnimator);
            showSet.start();
        } else {
            showSet.play(helperAnimator).with(snackbarAnimator);
            showSet.start();
        }
    }

    /**
     * The ad animates from its current translation back to 0, not from a fixed value. So if a show
     * was cancelled halfway, say at -75, the ad returns from -75 without jumping. The helper fades
     * out and is set GONE whether its animation ends or is cancelled.
     */
    void onDismissedSnackbar(Snackbar snackbar ,int event) {

        if (dismissSet != null && dismissSet.isRunning())
            dismissSet.cancel();

        if (showSet != null && showSet.isRunning())
            showSet.cancel();

        dismissSet = new AnimatorSet();
        dismissSet.setDuration(100);
        ObjectAnimator helperAnimator = null;
        if (mBinding.snackbarHelper != null) {
            helperAnimator = ObjectAnimator.ofFloat(mBinding.snackbarHelper,"alpha",1,0);
            helperAnimator.setInterpolator(new AccelerateInterpolator());
            helperAnimator.setDuration(100);
            helperAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Setting GONE at the end keeps the transparent helper from staying in the
                    // layout over the navigation bar.
                    mBinding.snackbarHelper.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mBinding.snackbarHelper.setVisibility(View.GONE);
                }
            });
        }


        if (mBinding.adView != null) {
            ObjectAnimator adsAnimator = ObjectAnimator.ofFloat(mBinding.adView, View.TRANSLATION_Y,mBinding.adView.getTranslationY(),0);
            adsAnimator.setInterpolator(new AccelerateInterpolator());
            dismissSet.play(helperAnimator).with(adsAnimator);
            dismissSet.start();
        } else {
            dismissSet.play(helperAnimator).with(helperAnimator);
            dismissSet.start();
        }

    }
    @Override
    public void finish() {
        // Replaces the default exit animation with a fade-out. This also applies when home or back
        // closes the activity.
        super.finish();
        overridePendingTransition(0,R.anim.fadeout);
    }
}
