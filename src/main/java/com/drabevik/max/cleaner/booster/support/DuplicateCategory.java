/*
 * Selection category whose per-image changes reach FlagListener.onFlagImageToggled and whole-set
 * changes reach onFlagToggled; manager.super() supplies the enclosing instance the inner
 * PhotoCategory needs.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.photomanager.model.ImageInfo;

public class DuplicateCategory extends PhotoCleanManager.PhotoCategory {
    public final PhotoCleanManager manager;

    public DuplicateCategory(PhotoCleanManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void onImageStateChanged(ImageInfo image, boolean flag) {
        manager.notifyFlagImageChanged(image, flag);
    }

    @Override
    public void onStateChanged(boolean flag) {
        manager.notifyFlagChanged(flag);
    }
}
