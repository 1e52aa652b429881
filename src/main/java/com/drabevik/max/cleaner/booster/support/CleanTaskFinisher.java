/*
 * Runs on the manager's main-looper handler after CleanTask has deleted the files. It removes the
 * deleted images from every manager list, every photo group and all three category selections,
 * then passes the same set to the image, group, duplicate-image and duplicate listeners before the
 * optional callback.
 */
package com.drabevik.max.cleaner.booster.support;

public class CleanTaskFinisher implements Runnable {
    public final CleanTask task;

    public CleanTaskFinisher(CleanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.mAllImages.removeAll(task.imagesToDelete);
        for (ImageInfoGroup list : task.manager.mPhotoGroups.values()) {
            list.removeImages(task.imagesToDelete);
        }
        task.manager.mScreenshotImages.removeAll(task.imagesToDelete);
        task.manager.mDuplicateImages.removeAll(task.imagesToDelete);
        // Category selections shrink here without onStateChanged, so category listeners learn of
        // the delete only through the notifications below.
        task.manager.mScreenshotCategory.mImages.removeAll(task.imagesToDelete);
        task.manager.mDuplicateCategory.mImages.removeAll(task.imagesToDelete);
        task.manager.mSimilarCategory.mImages.removeAll(task.imagesToDelete);
        task.manager.notifyImagesRemoved(task.imagesToDelete);
        task.manager.notifyGroupSelection(task.imagesToDelete);
        task.manager.notifyDuplicateImagesRemoved(task.imagesToDelete);
        task.manager.notifyDuplicateSelection(task.imagesToDelete);
        if (task.callback != null)
            task.callback.onFinished();
    }
}
