package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Reports of the image listing: each image found, then success or failure.
 */
public interface IPhotoOperationCallback {
    void onStarted();

    void onImageFound(ImageInfo imageInfo);

    void onSucceeded();

    void onFailed(int status, String message);

    abstract class OperationCallback implements IPhotoOperationCallback {
    }
}
