package com.drabevik.max.cleaner.booster.support;

import android.graphics.Bitmap;

/**
 * An image an animation uses: its file name (or inline data URI) and the bitmap decoded for it.
 */
public class ImageAsset {
    public final String fileName;
    public Bitmap bitmap;

    public ImageAsset(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
