package com.taltefen.hdwallpapers.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;

/** Colour helpers for the details screen: blending, alpha, lightness checks and scrims. */
public class ColorUtils {
    private ColorUtils() {
    }

    /** Mixes two colours channel by channel: ratio 0 gives color1, 1 gives color2. */
    @ColorInt
    public static int blendColors(@ColorInt int color1, @ColorInt int color2,
                                  @FloatRange(from = 0f, to = 1f) float ratio) {
        final float inverse = 1f - ratio;
        return Color.argb(
                Math.round(Color.alpha(color1) * inverse + Color.alpha(color2) * ratio),
                Math.round(Color.red(color1) * inverse + Color.red(color2) * ratio),
                Math.round(Color.green(color1) * inverse + Color.green(color2) * ratio),
                Math.round(Color.blue(color1) * inverse + Color.blue(color2) * ratio));
    }

    @ColorInt
    public static int modifyAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** 1 (dark) or 0 (light) by the palette's most populous swatch, or 2 when it has none. */
    public static int isDark(Palette palette) {
        Palette.Swatch mostPopulous = getMostPopulousSwatch(palette);
        if (mostPopulous == null) {
            return 2;
        }
        return isDark(mostPopulous.getHsl()) ? 1 : 0;
    }

    /** Checks the bitmap's palette, falling back to the pixel at (backupPixelX, backupPixelY). */
    public static boolean isDark(Bitmap bitmap, int backupPixelX, int backupPixelY) {
        Palette palette = Palette.from(bitmap).maximumColorCount(3).generate();
        int lightness = isDark(palette);
        if (lightness == 2) {
            float[] hsl = new float[3];
            android.support.v4.graphics.ColorUtils.colorToHSL(bitmap.getPixel(backupPixelX, backupPixelY), hsl);
            return isDark(hsl);
        }
        return lightness == 1;
    }

    private static boolean isDark(float[] hsl) {
        return hsl[2] < 0.5f;
    }

    @Nullable
    public static Palette.Swatch getMostPopulousSwatch(@Nullable Palette palette) {
        Palette.Swatch mostPopulous = null;
        if (palette != null) {
            for (Palette.Swatch swatch : palette.getSwatches()) {
                if (mostPopulous == null || swatch.getPopulation() > mostPopulous.getPopulation()) {
                    mostPopulous = swatch;
                }
            }
        }
        return mostPopulous;
    }

    /** Darkens a dark colour or lightens a light one by the given fraction of its lightness. */
    @ColorInt
    public static int scrimify(@ColorInt int color, boolean isDark,
                               @FloatRange(from = 0f, to = 1f) float lightnessMultiplier) {
        float[] hsl = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsl);
        float multiplier = isDark ? 1f - lightnessMultiplier : 1f + lightnessMultiplier;
        hsl[2] = Math.max(0f, Math.min(1f, hsl[2] * multiplier));
        return android.support.v4.graphics.ColorUtils.HSLToColor(hsl);
    }
}
