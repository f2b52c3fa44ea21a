/*
 * Watches RecyclerView scrolling and calls the overridable onScrolledTop only when the first
 * visible item reaches position 0 or leaves it, not on every scroll event.
 */
package com.taltefen.hdwallpapers.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class OnScrolledTopScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Starts false, so the first scroll event with item 0 visible reports true.
     */
    private boolean onTop = false;

    int firstVisibleItem, visibleItemCount, totalItemCount;

    private LinearLayoutManager layoutManager;

    public OnScrolledTopScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        if(layoutManager != null) {
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // An empty list reports no position (-1), which counts as not at the top.
            if (firstVisibleItem == 0) {
                if (!onTop) {
                    onTop = true;
                    onScrolledTop(true);
                }
            } else {
                if (onTop) {
                    onTop = false;
                    onScrolledTop(false);
                }
            }
        }
    }

    /**
     * Subclasses override this; it receives the new state once per transition.
     */
    public void onScrolledTop(boolean onTop) {
        // override me
    }
}
