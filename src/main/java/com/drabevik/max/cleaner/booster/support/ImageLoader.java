/*
 * load wraps a source string in an ImageRequest. Requests decode on a shared pool of two threads
 * and post the results through the main-thread handler. When a target size is given, decode reads
 * the source twice, first for its bounds and then for its pixels. read chooses how to load the
 * source from the string's prefix.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http(s) URLs, file paths or apps' icons (by package name) into image views,
 * decoding off the main thread.
 */
public final class ImageLoader {
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageRequest load(String source) {
        return new ImageRequest(source);
    }

    /** Decodes source, scaled down to about width x height when both are above 0. */
    public static Bitmap decode(String source, Bitmap.Config config, int width, int height) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            // For a package-name source this first pass ignores the options, so outWidth stays 0
            // and the sample size comes out as 1.
            read(source, options);
            // Example: a 4000x3000 image at 400x400 gives min(10, 7) = 7, which BitmapFactory
            // rounds down to 4. An image smaller than the target gives 0, which max raises to 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
            options.inJustDecodeBounds = false;
        }
        return read(source, options);
    }

    public static Bitmap read(String source, BitmapFactory.Options options) throws Exception {
        // Any source that starts neither with a slash nor with an http(s) scheme is taken as a
        // package name. An unknown package throws NameNotFoundException, which reaches the caller.
        if (!source.startsWith("/") && !source.startsWith("http://") && !source.startsWith("https://")) {
            // A package name: the app's icon.
            return DensityUtils.drawableToBitmap(HSApplication.getContext().getPackageManager().getApplicationIcon(source));
        }
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return BitmapFactory.decodeFile(source, options);
        }
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = new URL(source).openStream()) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
