/*
 * Forwards to DensityUtils, one call getting a bitmap for a drawable resource and the other
 * tinting a bitmap with a color, with nothing added.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmaps of drawables, as DensityUtils makes them.
 */
public class BitmapUtils {
    public static Bitmap getBitmapFromDrawable(Context context, int drawableResId) {
        return DensityUtils.getBitmap(context, drawableResId);
    }

    public static Bitmap tintBitmap(Bitmap source, int color) {
        return DensityUtils.tintBitmap(source, color);
    }
}
