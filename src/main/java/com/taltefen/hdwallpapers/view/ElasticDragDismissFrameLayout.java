package com.taltefen.hdwallpapers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taltefen.hdwallpapers.util.AppConf;

/**
 * A frame whose content can be dragged away through nested scrolling: over-scrolling a scrolling
 * child translates and shrinks the frame with an elastic resistance, and letting go past the
 * dismiss distance tells the listener to dismiss; otherwise the frame springs back.
 */
public class ElasticDragDismissFrameLayout extends FrameLayout {
    private static final float DRAG_ELASTICITY = 0.5f;
    private static final float DRAG_DISMISS_SCALE = 0.95f;

    private final float dragDismissDistance;
    private boolean onlyDragTop = false;
    private float totalDrag;
    private SystemChromeFader listener;

    public ElasticDragDismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragDismissDistance = AppConf.dpToPx(112, context.getResources());
    }

    /** Reports the drag and the dismissal. */
    public abstract static class SystemChromeFader {
        public abstract void onDrag(float elasticOffset, float elasticOffsetPixels,
                                    float rawOffset, float rawOffsetPixels);

        public abstract void onDragDismissed();
    }

    public void setListener(SystemChromeFader listener) {
        this.listener = listener;
    }

    /** Only a downward drag from the top of the content moves the frame. */
    public void setOnlyDragTop(boolean onlyDragTop) {
        this.onlyDragTop = onlyDragTop;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return isEnabled() && (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While dragged down, scrolling back up first undoes the drag.
        if (totalDrag < 0 && dy > 0) {
            int used = (int) Math.min(dy, -totalDrag);
            dragScale(used);
            consumed[1] = used;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0 || (!onlyDragTop && dyUnconsumed > 0)) {
            dragScale(dyUnconsumed);
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        if (Math.abs(totalDrag) >= dragDismissDistance) {
            if (listener != null) {
                listener.onDragDismissed();
            }
        } else {
            animate().translationY(0f).scaleX(1f).scaleY(1f).setDuration(200L).start();
            totalDrag = 0;
            if (listener != null) {
                listener.onDrag(0f, 0f, 0f, 0f);
            }
        }
    }

    private void dragScale(int scroll) {
        totalDrag += scroll;
        if (scroll == 0 || totalDrag == 0) {
            setTranslationY(0f);
            setScaleX(1f);
            setScaleY(1f);
            if (listener != null) {
                listener.onDrag(0f, 0f, 0f, 0f);
            }
            return;
        }
        float dragFraction = (float) Math.log10(1 + Math.abs(totalDrag) / dragDismissDistance);
        float dragTo = dragFraction * dragDismissDistance * DRAG_ELASTICITY;
        float scale = 1 - ((1 - DRAG_DISMISS_SCALE) * Math.min(1f, dragFraction));
        setPivotY(totalDrag < 0 ? 0 : getHeight());
        setTranslationY(totalDrag < 0 ? dragTo : -dragTo);
        setScaleX(scale);
        setScaleY(scale);
        if (listener != null) {
            listener.onDrag(dragFraction, dragTo, Math.min(1f, Math.abs(totalDrag) / dragDismissDistance),
                    Math.abs(totalDrag));
        }
    }
}
