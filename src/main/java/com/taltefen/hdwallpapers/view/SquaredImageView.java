/*
 * Keeps the view square: after the normal measure pass it copies one measured side onto the other.
 * It also records whether the current image came from setImageDrawable or setImageBitmap, which
 * callers read through isDrawable.
 */
package com.taltefen.hdwallpapers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquaredImageView extends ImageView {
    /**
     * When true, onMeasure uses the measured height for both sides; otherwise it uses the measured
     * width. Only the (Context, boolean) constructor changes it from false.
     */
    private boolean dependsOnWidth = false;
    /**
     * True after setImageDrawable and false after setImageBitmap.
     */
    private boolean mDrawable = false;

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(Context context, boolean dependsOnWidth) {
        super(context);
        this.dependsOnWidth = dependsOnWidth;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mDrawable = true;
    }

    public boolean isDrawable() {
        return mDrawable;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The flag is cleared after the super call, so the bitmap path reports false even if the
        // framework passes the bitmap on through setImageDrawable.
        mDrawable = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 300 by 500 measure becomes 500 by 500 with the flag set, and 300 by 300
        // without it.
        if (dependsOnWidth)
            setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
        else
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
