package com.drabevik.max.cleaner.booster.support;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One image load: its source, how it is decoded and shown, and the view it goes into. The
 * placeholder shows until the image is decoded, and stays when it can't be.
 */
public class ImageRequest {
    public final String source;
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    public int placeholder;
    public int width;
    public int height;
    public boolean centerCrop;

    public ImageRequest(String source) {
        this.source = source;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    public void placeholder(int drawableRes) {
        this.placeholder = drawableRes;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void centerCrop() {
        this.centerCrop = true;
    }

    public void into(final ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (source == null) {
            view.setTag(null);
            return;
        }
        view.setTag(source);
        ImageLoader.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    bitmap = ImageLoader.decode(source, config, width, height);
                } catch (Exception e) {
                    DebugLog.e("ImageLoader", "cannot load " + source + ": " + e);
                    return;
                }
                ImageLoader.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may show another image by now
                        if (bitmap != null && source.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
