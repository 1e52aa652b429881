package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Reports of the similar-photo grouping: each image with its groupId, then success or failure.
 */
public interface IPhotoScanCallback {
    void onStarted();

    void onProgressUpdated(int process, int max, ImageInfo imageInfo);

    void onSucceeded();

    void onFailed(int status, String message);

    abstract class ScanCallback implements IPhotoScanCallback {
    }
}
