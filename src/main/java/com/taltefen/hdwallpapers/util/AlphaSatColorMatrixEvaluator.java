package com.taltefen.hdwallpapers.util;

import android.animation.TypeEvaluator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Animates a colour matrix for a loaded thumbnail: alpha rises over the first half of the
 * animation while saturation rises over the whole of it. Element 18 of the matrix is the alpha.
 */
public class AlphaSatColorMatrixEvaluator implements TypeEvaluator<ColorMatrix> {
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private final float[] elements = new float[20];

    public AlphaSatColorMatrixEvaluator() {
        evaluate(0f, colorMatrix, colorMatrix);
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    @Override
    public ColorMatrix evaluate(float fraction, ColorMatrix startValue, ColorMatrix endValue) {
        float alpha = Math.min(1f, fraction * 2f);
        colorMatrix.setSaturation(fraction);
        System.arraycopy(colorMatrix.getArray(), 0, elements, 0, elements.length);
        elements[18] = alpha;
        colorMatrix.set(elements);
        return colorMatrix;
    }

    /** Holds the animated matrix for ObjectAnimator's "colorMatrix" property. */
    public static class AnimateColorMatrixColorFilter {
        private ColorMatrixColorFilter filter;
        private ColorMatrix matrix;

        public AnimateColorMatrixColorFilter(ColorMatrix matrix) {
            setColorMatrix(matrix);
        }

        public ColorMatrixColorFilter getColorFilter() {
            return filter;
        }

        public void setColorMatrix(ColorMatrix matrix) {
            this.matrix = matrix;
            filter = new ColorMatrixColorFilter(matrix);
        }

        public ColorMatrix getColorMatrix() {
            return matrix;
        }
    }
}
