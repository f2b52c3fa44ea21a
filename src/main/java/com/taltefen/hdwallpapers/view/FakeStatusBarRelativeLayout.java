/*
 * Sizes a fake status bar view to the window's top inset without changing this layout's own
 * padding. On Lollipop and later, an inset listener stores the insets and resizes the bar, and
 * every attach requests a fresh inset pass. Earlier versions use fitsSystemWindows and leave the
 * insets empty, so a fake bar set there stays hidden.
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
import android.widget.RelativeLayout;

public class FakeStatusBarRelativeLayout extends RelativeLayout {

    private Rect mInsets;
    private View fakeStatusBar;

    public FakeStatusBarRelativeLayout(Context context) {
        super(context);
        inSets();
    }

    public FakeStatusBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inSets();
    }

    public FakeStatusBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inSets();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FakeStatusBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inSets();
    }

    /**
     * Only makes sure the rect exists; insets are not added to the padding here.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if(mInsets == null)
            mInsets = new Rect();
        super.setPadding(left, top, right, bottom);
    }

    public void setFakeStatusBar(View statusBarBackground){
        fakeStatusBar = statusBarBackground;
        applyInsetsToStatusBar();
    }

    /**
     * A top inset of zero or less hides the bar. Otherwise its height is set to the inset, which
     * requires the bar to have layout params already.
     */
    private void applyInsetsToStatusBar() {
        if(fakeStatusBar != null){
            if(mInsets.top <= 0)
                fakeStatusBar.setVisibility(GONE);
            else {
                fakeStatusBar.getLayoutParams().height = mInsets.top;
                fakeStatusBar.invalidate();
                fakeStatusBar.setVisibility(VISIBLE);
            }
        }
    }

    private void inSets() {
        if(mInsets == null)
            mInsets = new Rect();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
            ViewCompat.setFitsSystemWindows(this, true);
        } else {
            ViewCompat.setFitsSystemWindows(this, false);
            ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Insets are returned unconsumed, so child views still receive them.
                    mInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                    applyInsetsToStatusBar();
                    return insets;
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests insets again on each attach so the listener runs and the bar matches the
        // current window.
        ViewCompat.requestApplyInsets(this);
    }

}
