package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Which of two photos of a group is the better one to keep: the clearer one, and of two equally
 * clear ones the larger file.
 */
public class ImageQualityUtils {
    public static boolean isBetter(ImageInfo candidate, ImageInfo current) {
        if (candidate.clarity != current.clarity) {
            return candidate.clarity > current.clarity;
        }
        return candidate.imageSize > current.imageSize;
    }
}
