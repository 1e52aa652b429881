package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

/**
 * Measures the clarity of every photo (ImageQualityHelper) and reports each one; the caller keeps
 * the blurry ones. Each start runs on its own thread; cancel silences the run.
 */
public class PhotoSimilarTask {
    public volatile boolean cancelled;

    public void start(final IPhotoSimilarCallback callback) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
                List<ImageInfo> images = PhotoOperationTask.findImages();
                for (int i = 0; i < images.size(); i++) {
                    if (cancelled) {
                        return;
                    }
                    ImageQualityHelper.fillHash(images.get(i));
                    callback.onProgressUpdated(i + 1, images.size(), images.get(i));
                }
                if (!cancelled) {
                    callback.onSucceeded();
                }
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }
}
