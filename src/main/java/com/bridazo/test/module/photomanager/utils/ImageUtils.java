package com.bridazo.test.module.photomanager.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.Locale;

public class ImageUtils {

    /**
     * A screenshot is a photo whose path names screenshots, as the Screenshots folders and the
     * Screenshot_... files do.
     */
    public static boolean isScreenshot(ImageInfo imageInfo) {
        return imageInfo.imagePath.toLowerCase(Locale.ROOT).contains("screenshot");
    }

    /**
     * Decodes the file at about scale times its size (0.5 reads every second pixel); null when it
     * can't be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, double scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, (int) Math.round(1 / scale));
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Clarity: the variance of the Laplacian of the grey levels, taken on a grid of at most key
     * points along the shorter side. A sharp photo has strong edges and a high variance; a flat
     * or blurred one stays low.
     */
    public static long computeHash(int[] pixels, int height, int width, long key) {
        int step = (int) Math.max(1, Math.min(width, height) / key);
        double sum = 0;
        double squares = 0;
        int count = 0;
        for (int y = step; y + step < height; y += step) {
            for (int x = step; x + step < width; x += step) {
                double laplacian = grey(pixels[y * width + x - step]) + grey(pixels[y * width + x + step])
                        + grey(pixels[(y - step) * width + x]) + grey(pixels[(y + step) * width + x])
                        - 4 * grey(pixels[y * width + x]);
                sum += laplacian;
                squares += laplacian * laplacian;
                count++;
            }
        }
        if (count == 0) {
            return 0;
        }
        double mean = sum / count;
        return (long) (squares / count - mean * mean);
    }

    public static double grey(int pixel) {
        return 0.299 * ((pixel >> 16) & 0xFF) + 0.587 * ((pixel >> 8) & 0xFF) + 0.114 * (pixel & 0xFF);
    }
}
