package com.bridazo.test.module.photocleaner.photocheck.strategy;

import com.drabevik.max.cleaner.booster.support.CleanerManager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

/**
 * One kind of photo the cleaner checks one by one: its photos, the selection they are picked in,
 * and the NAME_CHECK_PHOTOS_TYPE value that names it.
 */
public interface PhotoCheckStrategy {
    List<ImageInfo> getImages();

    CleanerManager.PhotoSelection getSelector();

    String getType();
}
