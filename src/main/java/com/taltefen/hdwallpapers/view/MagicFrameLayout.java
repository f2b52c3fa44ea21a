/*
 * Adds the window's top system inset to whatever top padding is requested, and keeps the requested
 * values so padding can be recomputed when insets change. On Lollipop and later, an inset listener
 * stores the insets and calls onInsetsChanged, and every attach requests a new inset pass. Earlier
 * versions use fitsSystemWindows and leave the stored insets empty.
 */
package com.taltefen.hdwallpapers.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MagicFrameLayout extends FrameLayout {
    private Rect mInsets;
    /**
     * These four ints hold the padding callers asked for, without any inset.
     */
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;


    public MagicFrameLayout(Context context) {
        super(context);
        inSets();
    }

    public MagicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inSets();
    }

    public MagicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inSets();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MagicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inSets();
    }


    /**
     * Left, right and bottom are applied as given, and the top gets the inset added. For example,
     * a requested 16 with a 24 inset gives 40.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if(mInsets == null)
            mInsets = new Rect();
        super.setPadding(left, mInsets.top + top, right, bottom);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    private void inSets() {
        if(mInsets == null)
            mInsets = new Rect();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
            ViewCompat.setFitsSystemWindows(this, true);
        } else {
            ViewCompat.setFitsSystemWindows(this, false);
            super.setWillNotDraw(true);
            ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    mInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                    onInsetsChanged(mInsets);
                    return insets;
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewCompat.requestApplyInsets(this);
    }

    /**
     * Protected hook that subclasses may override. It reads the field mInsets rather than its
     * argument, and reapplies the stored padding with the top inset added.
     */
    protected void onInsetsChanged(Rect insets){
        super.setPadding(left, top + mInsets.top, right, bottom);
    }
}
