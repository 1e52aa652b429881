/*
 * Image view that loads a photo from a file path with Glide, center-cropping it and then applying
 * PhotoCheckerTransformation before display.
 */
package com.bridazo.test.module.photocleaner.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.drabevik.max.cleaner.booster.support.PhotoCheckerTransformation;

public class PhotoCheckerImageView extends AppCompatImageView {


    public PhotoCheckerImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoCheckerImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns without loading when its context is an Activity that is finishing, so no Glide
     * request starts for a host being torn down; other contexts always load.
     */
    public void loadImage(String path) {

        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }

        Glide.with(getContext())
                .load(path)
                .transform(new BitmapTransformation[]{new CenterCrop(getContext()),
                        new PhotoCheckerTransformation(getContext())})
                .into(PhotoCheckerImageView.this);
        // The view is made visible as soon as the request is queued, before the image has arrived.
        setVisibility(VISIBLE);
    }
}
