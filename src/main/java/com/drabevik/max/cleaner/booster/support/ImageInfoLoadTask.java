/*
 * Computes the perceptual hash of the first ImageInfo passed in, on the processor's background
 * path, and saves it to the hash database when the hash is complete. The same object is handed
 * back so the callback receives it.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.ihs.device.common.async.AsyncProcessor;
import com.bridazo.test.module.photomanager.model.ImageInfo;

public class ImageInfoLoadTask extends AsyncProcessor<ImageInfo, Void, ImageInfo> {

    public ImageInfoLoadTask(Handler handler, @NonNull AsyncProcessor.h<Void, ImageInfo> callback) {
        super(handler, callback);
    }

    @Override
    public ImageInfo doInBackground(ImageInfo... params) {

        ImageInfo p = null;
        if (params != null && params.length > 0) {
            p = params[0];
        }
        // A stopped task returns the input without hashing, so the callback may get an ImageInfo
        // with no hash.
        if (!isRunning()) {
            return p;
        }
        if (p != null) {
            PHashCalculator.calculate(p);
            // Incomplete hashes are not saved, so they are not stored.
            if (!p.isHashIncomplete()) {
                PHashDbHelper.getInstance().saveImageInfo(p);
            }
        }
        
        return p;
    }
}
