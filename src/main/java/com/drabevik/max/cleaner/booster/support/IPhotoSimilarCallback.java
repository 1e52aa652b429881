package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Reports of the clarity pass: each image with its clarity measured, then success or failure.
 */
public interface IPhotoSimilarCallback {
    void onStarted();

    void onProgressUpdated(int process, int max, ImageInfo imageInfo);

    void onSucceeded();

    void onFailed(int status, String message);

    abstract class ScanCallback implements IPhotoSimilarCallback {
    }
}
