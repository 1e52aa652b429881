/*
 * Resolves an animation's image assets by id and caches each decoded bitmap on its asset entry. A
 * lookup returns the cached bitmap if there is one. Otherwise it asks the delegate when one is
 * set, or else decodes either an inline base64 data URI or a file under the images folder in the
 * app assets. Cache writes and recycling go through one lock shared by all instances. When the
 * callback is not a View there is no context, the supplied map is replaced by an empty one, and
 * every lookup then returns null.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageAssetManager {
    /**
     * Static, so bitmap writes and recycling are serialized across every manager instance.
     */
    public static final Object lock = new Object();

    public final Context context;
    public final Map<String, ImageAsset> imageAssets;
    @Nullable
    public BitmapDelegate delegate;
    public String imagesFolder;

    public ImageAssetManager(Drawable.Callback callback, String imagesFolder, BitmapDelegate delegate, Map<String, ImageAsset> imageAssets) {
        this.imagesFolder = imagesFolder;
        // Ensures a trailing slash so the folder can be joined with a file name; for example,
        // "images" becomes "images/".
        if (!TextUtils.isEmpty(imagesFolder)) {
            char lastChar = imagesFolder.charAt(imagesFolder.length() - 1);
            if (lastChar != '/') {
                this.imagesFolder += '/';
            }
        }
        // Without a View there is no context for opening assets, and the delegate is not set.
        if (!(callback instanceof View)) {
            this.imageAssets = new HashMap<>();
            context = null;
            return;
        }
        context = ((View) callback).getContext();
        this.imageAssets = imageAssets;
        setDelegate(delegate);
    }

    @Nullable
    public Bitmap fetchBitmap(String id) {
        ImageAsset asset = imageAssets.get(id);
        if (asset == null) {
            return null;
        }
        Bitmap bitmap = asset.getBitmap();
        if (bitmap != null) {
            return bitmap;
        }
        // When a delegate is set, its answer is final. A null bitmap is returned as is, with no
        // fallback to decoding.
        if (delegate != null) {
            bitmap = delegate.fetchBitmap(asset);
            if (bitmap != null) {
                putBitmap(id, bitmap);
            }
            return bitmap;
        }
        String filename = asset.getFileName();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = true;
        opts.inDensity = 160;

        // Inline images: everything after the first comma is base64-decoded. The "base64," marker
        // must appear after the start of the name.
        if (filename.startsWith("data:") && filename.indexOf("base64,") > 0) {
            byte[] data;
            try {
                data = Base64.decode(filename.substring(filename.indexOf(',') + 1), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return null;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } else {
            try {
                // An empty folder raises IllegalStateException, which the IOException handler
                // below does not catch, so it reaches the caller.
                if (TextUtils.isEmpty(imagesFolder)) {
                    throw new IllegalStateException("You must set an images folder before loading an image. Set it with LottieComposition#setImagesFolder or LottieDrawable#setImagesFolder");
                }
                InputStream is = context.getAssets().open(imagesFolder + filename);
                bitmap = BitmapFactory.decodeStream(is, null, opts);
                is.close();
            } catch (IOException e) {
                return null;
            }
        }

        // The result is cached even when decoding returned null.
        putBitmap(id, bitmap);

        return bitmap;
    }

    public boolean hasSameContext(Context context) {
        // Two null contexts count as the same. Otherwise the stored context's equals decides.
        if (context == null && this.context == null) {
            return true;
        }
        return this.context != null && this.context.equals(context);
    }

    public void setDelegate(@Nullable BitmapDelegate assetDelegate) {
        this.delegate = assetDelegate;
    }

    public final Bitmap putBitmap(String key, @Nullable Bitmap bitmap) {
        synchronized (lock) {
            // The key must already be in the map, or get returns null and the call throws
            // NullPointerException.
            imageAssets.get(key).setBitmap(bitmap);
            return bitmap;
        }
    }

    public void recycleBitmaps() {
        synchronized (lock) {
            // Recycles every cached bitmap and clears its entry, so the next fetch decodes the
            // image again.
            for (Map.Entry<String, ImageAsset> entry : imageAssets.entrySet()) {
                ImageAsset asset = entry.getValue();
                Bitmap bitmap = asset.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                    asset.setBitmap(null);
                }
            }
        }
    }
}
