/*
 * Three constant strategies each pair a type key with one of CleanerManager's image lists.
 * PhotoGridAdapter shows a strategy's images and sends its type key on in the group intent. Each
 * list is taken from CleanerManager.getInstance() when this class first loads, so a list
 * CleanerManager holds later is not seen.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.photocleaner.photocheck.strategy.PhotoCheckStrategy;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo cleaner's screenshots, blurry photos and cache images, each picked in the cleaner's
 * one photo selection.
 */
public class PhotoCheckStrategies {
    public static final PhotoCheckStrategy SCREENSHOTS = new Strategy("NAME_CHECK_PHOTOS_TYPE_SCREENSHOTS", CleanerManager.getInstance().screenshotImages);
    public static final PhotoCheckStrategy BLURRY = new Strategy("NAME_CHECK_PHOTOS_TYPE_BLURRY", CleanerManager.getInstance().blurryImages);
    public static final PhotoCheckStrategy CACHE = new Strategy("NAME_CHECK_PHOTOS_TYPE_CACHE", CleanerManager.getInstance().cacheImages);

    public static class Strategy implements PhotoCheckStrategy {
        public final String type;
        public final List<ImageInfo> images;

        public Strategy(String type, List<ImageInfo> images) {
            this.type = type;
            this.images = images;
        }

        @Override
        public List<ImageInfo> getImages() {
            // Returns a new list on each call, so changes the caller makes stay out of
            // CleanerManager's list, and later changes to that list stay out of the copy.
            return new ArrayList<>(images);
        }

        @Override
        public CleanerManager.PhotoSelection getSelector() {
            // All three strategies share the one selection, so a photo picked under one type
            // counts as picked under the others too.
            return CleanerManager.getInstance().getPhotoSelection();
        }

        @Override
        public String getType() {
            return type;
        }
    }
}
