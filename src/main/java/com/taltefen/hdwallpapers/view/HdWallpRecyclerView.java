/*
 * A RecyclerView that adds the system window's top inset to whatever top padding callers set,
 * while keeping the caller's padding apart so the inset is never counted twice. Each constructor
 * installs an insets listener that stores the insets, reapplies padding through onInsetsChanged
 * and switches drawing; attaching to a window requests insets so that listener runs.
 */
package com.taltefen.hdwallpapers.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class HdWallpRecyclerView extends RecyclerView {

    /**
     * Last system window insets; all zero until the listener first fires.
     */
    private Rect mInsets;

    /**
     * Padding as the caller asked for it, without the inset, so padding can be rebuilt when insets
     * change.
     */
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;

    @Override
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // This can run before inSets has created the rect, so it is created here too.
        if (mInsets == null) {
            mInsets = new Rect();
        }
        // With a top inset of 24 and a top padding of 8, the view gets 32; the other sides pass
        // through unchanged.
        super.setPadding(paddingLeft, mInsets.top + paddingTop, paddingRight, paddingBottom);

        this.left = paddingLeft;
        this.top = paddingTop;
        this.right = paddingRight;
        this.bottom = paddingBottom;
    }

    public HdWallpRecyclerView(Context context) {
        super(context);
        inSets();
    }

    public HdWallpRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inSets();
    }

    public HdWallpRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inSets();
    }

    private void inSets() {
        if (mInsets == null) {
            mInsets = new Rect();
        }
        ViewCompat.setFitsSystemWindows(this, false);
        // Drawing stays off until insets arrive; the listener turns it on only when a side of the
        // inset rect is not zero.
        super.setWillNotDraw(true);
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Log.d("INSETS", "top system" + String.valueOf(insets.getSystemWindowInsetTop()));

                mInsets.set(insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
                onInsetsChanged(mInsets);
                // An all-zero rect equals an empty Rect, so willNotDraw stays true only when every
                // side is zero.
                HdWallpRecyclerView.super.setWillNotDraw(new Rect().equals(mInsets));
                // Return the insets as they are, we are not consuming any.
                return insets;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests an insets pass so the listener runs once the view is attached.
        ViewCompat.requestApplyInsets(this);
    }

    protected void onInsetsChanged(Rect insets) {
        // Rebuilt from the stored caller padding, so each new inset replaces the last one instead
        // of stacking.
        super.setPadding(this.left, this.top + mInsets.top, this.right, this.bottom);
    }
}
