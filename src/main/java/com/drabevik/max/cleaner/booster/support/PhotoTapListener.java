package com.drabevik.max.cleaner.booster.support;

import com.github.chrisbanes.photoview.OnPhotoTapListener;

/**
 * Told of a tap on a full-screen photo (PhotoView).
 */
public interface PhotoTapListener extends OnPhotoTapListener {
}
