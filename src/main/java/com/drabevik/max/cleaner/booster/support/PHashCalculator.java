package com.drabevik.max.cleaner.booster.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * The perceptual hash that phash.db stores as "(RESIZE64,R8,G8,B8,VERSION1.0)": the photo is
 * resized to 64 x 64, and for each of red, green and blue the 8 x 8 lowest frequencies of its
 * cosine transform give 64 bits, set where a coefficient is above the mean of the 63 that are not
 * the constant term. Red, green and blue fill pHashPart1, 2 and 3; a photo that can't be decoded
 * keeps -1.
 */
public class PHashCalculator {
    public static final int SIZE = 64;
    public static final int LOW = 8;
    public static final double[][] COS = new double[LOW][SIZE];

    static {
        for (int u = 0; u < LOW; u++) {
            for (int x = 0; x < SIZE; x++) {
                COS[u][x] = Math.cos((2 * x + 1) * u * Math.PI / (2 * SIZE));
            }
        }
    }

    public static void calculate(ImageInfo image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / SIZE);
        Bitmap decoded = BitmapFactory.decodeFile(image.imagePath, options);
        if (decoded == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(decoded, SIZE, SIZE, true);
        int[] pixels = new int[SIZE * SIZE];
        bitmap.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        image.pHashPart1 = channelHash(pixels, 16);
        image.pHashPart2 = channelHash(pixels, 8);
        image.pHashPart3 = channelHash(pixels, 0);
    }

    public static long channelHash(int[] pixels, int shift) {
        double[][] rows = new double[LOW][SIZE];
        for (int u = 0; u < LOW; u++) {
            for (int y = 0; y < SIZE; y++) {
                double sum = 0;
                for (int x = 0; x < SIZE; x++) {
                    sum += ((pixels[y * SIZE + x] >> shift) & 0xFF) * COS[u][x];
                }
                rows[u][y] = sum;
            }
        }
        double[] coefficients = new double[LOW * LOW];
        double mean = 0;
        for (int u = 0; u < LOW; u++) {
            for (int v = 0; v < LOW; v++) {
                double sum = 0;
                for (int y = 0; y < SIZE; y++) {
                    sum += rows[u][y] * COS[v][y];
                }
                coefficients[u * LOW + v] = sum;
                if (u + v > 0) {
                    mean += sum / (LOW * LOW - 1);
                }
            }
        }
        long hash = 0;
        for (int i = 0; i < coefficients.length; i++) {
            if (coefficients[i] > mean) {
                hash |= 1L << i;
            }
        }
        return hash;
    }
}
