/*
 * Holds a mutable list of ImageInfo entries under an integer group id. Equality and hashCode
 * depend on the id alone, so two groups with the same id but different images count as equal in
 * sets and maps. Callers add and remove images, sum their sizes, and pick a best one through
 * ImageQualityUtils.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImageInfoGroup implements Serializable {
    public final int groupId;
    public final List<ImageInfo> images = new ArrayList();

    public ImageInfoGroup(int groupId) {
        this.groupId = groupId;
    }

    public void removeImages(Collection<ImageInfo> collection) {
        this.images.removeAll(collection);
    }

    public long getTotalSize() {
        long total = 0;
        for (ImageInfo imageInfo : this.images) {
            total += imageInfo.imageSize;
        }
        return total;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof ImageInfoGroup)) {
            return false;
        }
        return this.groupId == ((ImageInfoGroup) obj).groupId;
    }

    @Override
    public int hashCode() {
        return this.groupId;
    }

    public void addImage(ImageInfo imageInfo) {
        this.images.add(imageInfo);
    }

    public ImageInfo getBestImage() {
        if (this.images.isEmpty()) {
            return null;
        }
        // Starts from the first image and replaces the pick whenever a later one is better, so on
        // ties the earliest image stays. An empty group returns null.
        ImageInfo imageInfo = this.images.get(0);
        for (ImageInfo candidate : this.images) {
            if (ImageQualityUtils.isBetter(candidate, imageInfo)) {
                imageInfo = candidate;
            }
        }
        return imageInfo;
    }

    public List<ImageInfo> getImages() {
        // Returns a copy, so changes to the returned list do not reach this group.
        return new ArrayList(this.images);
    }

    public int getGroupId() {
        return this.groupId;
    }

    public int getImageCount() {
        return this.images.size();
    }

    public int getCount() {
        return this.images.size();
    }

    @Override
    public String toString() {
        return "ImageInfoGroup{imageInfoList=" + this.images + '}';
    }
}
