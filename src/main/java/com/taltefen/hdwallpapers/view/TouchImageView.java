package com.taltefen.hdwallpapers.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fills itself with its image (like centerCrop) and lets the user zoom with a
 * pinch or a double tap and move the zoomed image with a drag. The scroll position is the point
 * of the image, in fractions of its size, shown at the centre of the view.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 3f;

    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float zoom = 1f;
    private float focusX = 0.5f;
    private float focusY = 0.5f;

    public TouchImageView(Context context) {
        super(context);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setZoom(zoom > 1f ? 1f : MAX_ZOOM / 2);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float scale = baseScale() * zoom;
                Drawable d = getDrawable();
                if (d != null && scale > 0) {
                    setScrollPosition(focusX + distanceX / (scale * d.getIntrinsicWidth()),
                            focusY + distanceY / (scale * d.getIntrinsicHeight()));
                }
                return true;
            }
        });
    }

    /** The view keeps its own matrix; other scale types only set how a reset zoom fills it. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        fitImage();
    }

    public void resetZoom() {
        setZoom(1f);
    }

    public void setScrollPosition(float focusX, float focusY) {
        this.focusX = focusX;
        this.focusY = focusY;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private float baseScale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 0f;
        }
        return Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
    }

    /** Scales the image to fill the view times the zoom and centres it on the scroll position. */
    private void fitImage() {
        float scale = baseScale() * zoom;
        Drawable d = getDrawable();
        if (scale <= 0 || d == null) {
            return;
        }
        float imageWidth = scale * d.getIntrinsicWidth();
        float imageHeight = scale * d.getIntrinsicHeight();
        focusX = clampFocus(focusX, getWidth() / imageWidth);
        focusY = clampFocus(focusY, getHeight() / imageHeight);
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(getWidth() / 2f - focusX * imageWidth, getHeight() / 2f - focusY * imageHeight);
        setImageMatrix(drawMatrix);
    }

    /** Keeps the shown part of the image (a window of the given fraction) inside the image. */
    private static float clampFocus(float focus, float window) {
        float half = Math.min(0.5f, window / 2f);
        return Math.max(half, Math.min(1f - half, focus));
    }
}
