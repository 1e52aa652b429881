/*
 * Selection category whose per-image changes reach StateListener.onImageToggled and whole-set
 * changes reach onToggled; manager.super() is the qualified call that gives the inner
 * PhotoCategory its enclosing manager.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.photomanager.model.ImageInfo;

public class ScreenshotCategory extends PhotoCleanManager.PhotoCategory {
    public final PhotoCleanManager manager;

    public ScreenshotCategory(PhotoCleanManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void onImageStateChanged(ImageInfo image, boolean flag) {
        manager.notifyStateChangedForImage(image, flag);
    }

    @Override
    public void onStateChanged(boolean flag) {
        manager.notifyStateToggled(flag);
    }
}
