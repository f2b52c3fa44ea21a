/*
 * Moves an app bar vertically with the scroll delta to hide or reveal it, and snaps it fully in or
 * out when scrolling stops. It also calls onScrolledBottom when the list nears its end, using a
 * loading flag and the last item count so that it fires once per page. mHeaderDiffTotal holds the
 * bar offset and is shared by onScrolled, the idle snap, slideDown and the animations.
 */
package com.taltefen.hdwallpapers.util;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class QuickReturnRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private final View mAppBar;
    /**
     * Lower bound of the bar offset; offsets are clamped between this and 0, so it is a negative
     * value such as minus the bar height.
     */
    private final int mMinHeaderTranslation;
    private boolean mCanSlideInIdleScrollState = false;
    /**
     * Current bar offset in pixels, always kept between mMinHeaderTranslation and 0.
     */
    private int mHeaderDiffTotal = 0;
    private int mMinSlideReact = 0;
    private int previousTotal = 0;
    /**
     * Starts true, so onScrolledBottom waits until the item count first rises above previousTotal.
     */
    private boolean loading = true;

    int firstVisibleItem, visibleItemCount, totalItemCount;

    private LinearLayoutManager layoutManager;


    public QuickReturnRecyclerViewOnScrollListener(LinearLayoutManager layoutManager, View appBarView,
                                                   int headerTranslation, boolean canSlideInIdleScrollState, int minSlideReact)
    {

        mAppBar = appBarView;
        mMinHeaderTranslation = headerTranslation;
        mCanSlideInIdleScrollState = canSlideInIdleScrollState;
        mMinSlideReact = minSlideReact;
        this.layoutManager = layoutManager;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        super.onScrollStateChanged(recyclerView, newState);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB  &&
                newState == RecyclerView.SCROLL_STATE_IDLE &&
                mCanSlideInIdleScrollState)
        {

            // For a minSlideReact of -50, mid is 50, the hidden distance that decides the snap
            // direction.
            int mid = -(mMinSlideReact);

            // With mid 50 and an offset of -30, the hidden distance 30 is below 50, so the bar
            // animates back to 0.
            if(-mHeaderDiffTotal > 0 && -mHeaderDiffTotal < mid){

                // toolbar volta para o top se não ultrapassar o minSlideReact quando está em idle

                if (mAppBar != null) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(mAppBar, "translationY",
                            mAppBar.getTranslationY(), 0);
                    anim.setDuration(100);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.start();
                    mHeaderDiffTotal = 0;
                }

            }else if(-mHeaderDiffTotal < -mMinHeaderTranslation && -mHeaderDiffTotal >= mid){

                // se ultrapassar o minSlideReact, toolbar desaparece

                if (mAppBar != null) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(mAppBar, "translationY",
                            mAppBar.getTranslationY(), mMinHeaderTranslation);
                    anim.setDuration(100);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.start();
                    // Keeps the stored offset equal to where the animation ends, so the next
                    // scroll continues from there.
                    mHeaderDiffTotal = mMinHeaderTranslation;
                }
            }
        }
    }


    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Dispatch do movimento do scroll imediatamente.
        if (dy < 0) {
            // Scrolling up raises the offset: -100 with dy -30 becomes -70, capped at 0.
            mHeaderDiffTotal = Math.min(Math.max(mHeaderDiffTotal + -dy, mMinHeaderTranslation), 0);
        }
        else {
            // Scrolling down lowers the offset: with a min of -120, -100 with dy 40 becomes -140
            // and is clamped to -120; it cannot exceed 0 here.
            mHeaderDiffTotal = Math.max(mHeaderDiffTotal + -dy, mMinHeaderTranslation);
        }

        if (mAppBar != null) {
            mAppBar.setTranslationY(mHeaderDiffTotal);
        }


        visibleItemCount = recyclerView.getChildCount();
        if(layoutManager != null) {
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            if (loading) {
                // A larger item count means the requested page arrived, so loading ends and the
                // new count is remembered.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }

            // Fires when the first visible item is within 20 of the last screenful: total 100,
            // visible 10, first 70 gives 90 <= 90.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 20)) {
                // End has been reached

                onScrolledBottom();
                // Blocks further calls until the item count grows again.
                loading = true;

            }
        }
    }

    public void onScrolledBottom() {
        // override me
    }

    /**
     * Shows the bar and resets the offset so later scrolls start from fully shown.
     */
    public void slideDown(){
        if (mAppBar != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mAppBar, "translationY",
                    mAppBar.getTranslationY(), 0);
            anim.setDuration(100);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
            mHeaderDiffTotal = 0;
        }
    }


    /**
     * After this, the next scroll near the end calls onScrolledBottom at once, since loading is
     * false and any item count passes the check against 0.
     */
    public void clear(){
        previousTotal = 0;
        loading = false;
    }
}
