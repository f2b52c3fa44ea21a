/*
 * Lays out children below the system bars by adding the window's top inset, and optionally its
 * bottom inset, to the padding callers ask for. It also sizes a separate view to serve as a status
 * bar background. The requested padding is kept in left/top/right/bottom so every inset change can
 * recompute the real padding from it. onApplyWindowInsets stores the new insets, reapplies
 * padding, resizes the fake bar and reports the top inset to the listener. Three status bar
 * colours are tracked: the first default, the one to return to, and the one shown now.
 */
package com.taltefen.hdwallpapers.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taltefen.hdwallpapers.R;

public class FakeStatusBarFrameLayout extends FrameLayout implements OnApplyWindowInsetsListener {

    public interface OnFakeTopInsetListener {
        void onTopInsetChanged(int topInset);
    }

    private Rect mInsets;
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    private boolean fitBottom = false;
    private OnFakeTopInsetListener callback;
    private View fakeStatusBar;
    /**
     * -1 marks the colours as unset; the first setFakeStatusBar call fills all three from the
     * primary colour.
     */
    private int currentStatusBarColor = -1;
    private int statusBarColor = -1;
    private int statusBarColorOriginal = -1;

    public FakeStatusBarFrameLayout(Context context) {
        super(context);
        inSets();
    }

    public FakeStatusBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inSets();
    }

    public FakeStatusBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inSets();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FakeStatusBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inSets();
    }

    /**
     * The stored padding excludes insets, and the applied padding adds them. For example, top
     * inset 24, requested top 8, fitBottom on and bottom inset 48 give applied top 32 and bottom
     * 48.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (mInsets == null)
            mInsets = new Rect();
        super.setPadding(left, mInsets.top + top, right, fitBottom ? bottom + mInsets.bottom : bottom);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setFakeStatusBar(View statusBarBackground) {
        this.setFakeStatusBar(statusBarBackground, 0);
    }

    /**
     * extraPadding goes through setPadding, so it is added to the stored top padding and survives
     * later inset changes.
     */
    public void setFakeStatusBar(View statusBarBackground, final int extraPadding) {
        fakeStatusBar = statusBarBackground;
        applyInsetsToStatusBar();
        if (extraPadding > 0)
            setPadding(left, top + extraPadding, right, bottom);
        if (this.statusBarColor == -1){
            this.statusBarColor = ContextCompat.getColor(getContext(), R.color.wallp_primary_500);
            this.statusBarColorOriginal = this.statusBarColor;
            this.currentStatusBarColor = this.statusBarColor;
            this.fakeStatusBar.setBackgroundColor(statusBarColor);
        }
    }

    /**
     * Does nothing until a fake bar is set. The shown colour always changes, but statusBarColor
     * changes only when original is true, so it keeps the colour to go back to after a temporary
     * one.
     */
    public void setStatusBarColor(int color, boolean original){
        if(fakeStatusBar != null){
            if(original) statusBarColor = color;
            currentStatusBarColor = color;
            fakeStatusBar.setBackgroundColor(currentStatusBarColor);
        }
    }

    public int getStatusBarColor(){
        return statusBarColor;
    }

    public int getStatusBarColorOriginal(){
        return statusBarColorOriginal;
    }

    public int getCurrentStatusBarColor(){
        return currentStatusBarColor;
    }

    /**
     * The fake bar must already have layout params. Its height becomes the top inset; a zero inset
     * hides it, otherwise it is shown and relaid out so the new height takes effect.
     */
    private void applyInsetsToStatusBar() {
        if (fakeStatusBar == null || mInsets == null)
            return;
        fakeStatusBar.getLayoutParams().height = mInsets.top;
        if (mInsets.top == 0)
            fakeStatusBar.setVisibility(View.GONE);
        else {
            fakeStatusBar.setVisibility(View.VISIBLE);
            fakeStatusBar.requestLayout();
        }
    }

    private void inSets() {
        if (mInsets == null)
            mInsets = new Rect();
        // Before Lollipop no inset listener is registered, so mInsets stays empty and
        // onInsetsChanged applies only the stored padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setFitsSystemWindows(this, true);
            onInsetsChanged();
        } else {
            ViewCompat.setFitsSystemWindows(this, false);
            setWillNotDraw(true);
            ViewCompat.setOnApplyWindowInsetsListener(this, this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ViewCompat.setOnApplyWindowInsetsListener(this, this);
    }

    /**
     * The listener is cleared on detach and registered again in onAttachedToWindow, so a
     * reattached view still gets insets.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ViewCompat.setOnApplyWindowInsetsListener(this, null);
    }

    public void setFitBottom(boolean isFitBottom) {
        fitBottom = isFitBottom;
        onInsetsChanged();
    }

    /**
     * Recomputes the applied padding from the stored values. The listener hears the top inset on
     * each call, but the call from inSets runs during construction, before any listener can be
     * set.
     */
    protected void onInsetsChanged() {
        int bottomTEMP = bottom;
        if (fitBottom)
            bottomTEMP += mInsets.bottom;
        super.setPadding(left, top + mInsets.top, right, bottomTEMP);
        if(callback != null && mInsets != null)
            callback.onTopInsetChanged(mInsets.top);
    }

    public int getTopInset() {
        return mInsets == null ? 0 : mInsets.top;
    }

    public int getBottomInset() {
        return mInsets == null ? 0 : mInsets.bottom;
    }

    public void setListener(final OnFakeTopInsetListener listener) {
        callback = listener;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        mInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        onInsetsChanged();
        applyInsetsToStatusBar();
        // Drawing is skipped while all insets are zero. Insets are returned unconsumed, so
        // children receive them too.
        setWillNotDraw(mInsets.isEmpty());
        ViewCompat.postInvalidateOnAnimation(this);
        return insets;
    }
}
