/*
 * Scores image sharpness. fillHash decodes a half-scale bitmap and stores ImageUtils.computeHash
 * of all its pixels, with key 100, in clarity. isBlurry treats a set score below 100 as blurry.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.Bitmap;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

public class ImageQualityHelper {
    public static long computePixelHash(final Bitmap image, long key) {
        // The buffer holds every pixel; a 1000×800 bitmap needs 800,000 ints.
        final int maxSampleLength = image.getWidth() * image.getHeight();
        final int[] subSamplePixels = new int[maxSampleLength];
        image.getPixels(subSamplePixels, 0, image.getWidth(), 0, 0, image.getWidth(),
                image.getHeight());
        return ImageUtils.computeHash(subSamplePixels, image.getHeight(), image.getWidth(), key);
    }

    public static void fillHash(final ImageInfo image) {
        final Bitmap bitmap = ImageUtils.decodeScaledBitmap(image.imagePath, 0.5);

        // A failed decode leaves clarity unchanged.
        if (bitmap != null) {
            image.clarity = computePixelHash(bitmap, 100);
        }
    }

    public static boolean isBlurry(final ImageInfo image) {
        final long BLUR_HASH_FILTER = 100;
        // An unset clarity never counts as blurry.
        boolean result = !image.isClarityUnset();
        if (result) {
            result = image.clarity < BLUR_HASH_FILTER;
        }

        return result;
    }
}
