/*
 * Draws a thin bar under the selected child of an IcsLinearLayout and slides it toward the next
 * child as a pager scrolls. setView must be called first, or nothing is drawn.
 * onViewPagerPageChanged stores the position and scroll fraction and requests a redraw.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyCustomIndicator extends View {

    private IcsLinearLayout pager = null;
    private int mSelectedPosition;
    private float mSelectionOffset;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR= 0xFF6200EA;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 2;
    private final int mSelectedIndicatorThickness;
    private final Paint mSelectedIndicatorPaint;

    public MyCustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Clears the will-not-draw flag so that onDraw is called.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        // Thickness in pixels, truncated by the int cast: at density 2.0 the 2 dip bar is 4 px
        // tall.
        mSelectedIndicatorThickness= (int)(SELECTED_INDICATOR_THICKNESS_DIPS * density);
        mSelectedIndicatorPaint= new Paint();
        mSelectedIndicatorPaint.setColor(DEFAULT_SELECTED_INDICATOR_COLOR);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if  (pager != null) {
            final int height = getHeight();
            final int count = pager.getChildCount();
            if (count > 0) {
                final View selectedTitle = pager.getChildAt(mSelectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                // Blends the current child's edges linearly toward the next child's. For example,
                // with offset 0.25, current left 0 and next left 200, left becomes 0.25*200 +
                // 0.75*0 = 50. The last child has no next child, so the bar stays under it.
                if (mSelectionOffset > 0.f && mSelectedPosition < (pager.getChildCount() - 1)) {
                    final View nextTitle = pager.getChildAt(mSelectedPosition + 1);
                    left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
                }
                // The bar sits along the bottom edge, from height minus thickness down to height.
                canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
            }
        }
    }
    public void setView(IcsLinearLayout mpager)
    {
        pager = mpager;
    }
    public void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

}
