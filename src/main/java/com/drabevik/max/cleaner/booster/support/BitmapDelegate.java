package com.drabevik.max.cleaner.booster.support;

import android.graphics.Bitmap;

/**
 * Supplies the bitmap of an image asset instead of ImageAssetManager decoding it.
 */
public interface BitmapDelegate {
    Bitmap fetchBitmap(ImageAsset asset);
}
