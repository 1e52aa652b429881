/*
 * Runs the photo cleaner's four scans and keeps their results in one shared instance.
 * startScanning fills cacheImages from ImageScanner and binds PhotoCleanerService, whose three
 * callbacks filter images and post additions to handler before telling the matching listener set.
 * Each scan sets its finished flag on success or on failure, and isScanFinished needs all four.
 * PhotoSelection collects picked photos; deleteSelected removes their files on a worker thread,
 * and onImagesDeleted then drops them from every list, group and the selection before notifying
 * all listeners. Call prepareScan before a new startScanning, because the blurry, screenshot and
 * similar results are only appended to.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.worker.PhotoCleanerService;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The photo cleaner's scan and its results: cache images (ImageScanner's small images under
 * Android/), blurry photos, screenshots and groups of similar photos (PhotoCleanerService), with
 * the one photo selection that the cleaner's screens pick in and delete from. Results change on the
 * main thread only.
 */
public class CleanerManager {
    /**
     * The single shared instance that getInstance returns, so every screen reads and changes the
     * same lists and selection.
     */
    public static final CleanerManager INSTANCE = new CleanerManager();

    /**
     * Grows one image at a time from ImageScanner, then is replaced by the scanner's final list.
     */
    public final List<ImageInfo> cacheImages = new ArrayList<>();
    public final List<ImageInfo> blurryImages = new ArrayList<>();
    public final List<ImageInfo> screenshotImages = new ArrayList<>();
    /**
     * Keyed by groupId. LinkedHashMap keeps the groups in the order their first image arrived,
     * which is the order getSimilarGroups returns. Groups of a single image are kept here too.
     */
    public final Map<Integer, ImageInfoGroup> similarGroups = new LinkedHashMap<>();
    /**
     * Each flag turns true when its scan reports success or failure. Only prepareScan resets them.
     */
    public boolean cacheFinished;
    public boolean blurryFinished;
    public boolean screenshotsFinished;
    public boolean similarFinished;

    /**
     * Handler on the main looper. The service callbacks post their changes here, and prepareScan
     * clears whatever is still queued.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An inner instance, so it shares this manager's handler, listener sets and lists.
     */
    public final PhotoSelection photoSelection = new PhotoSelection();
    /**
     * service is set when the service connects. connection is non-null from startScanning until
     * prepareScan unbinds it.
     */
    public IPhotoService service;
    public ServiceConnection connection;

    /**
     * These are sets, so adding the same listener twice registers it once. Each notification loops
     * over a copy, so a listener may add or remove listeners during its callback.
     */
    public final Set<CacheListener> cacheListeners = new HashSet<>();
    public final Set<BlurryListener> blurryListeners = new HashSet<>();
    public final Set<ScreenshotsListener> screenshotsListeners = new HashSet<>();
    public final Set<SimilarListener> similarListeners = new HashSet<>();
    public final Set<SelectionListener> selectionListeners = new HashSet<>();
    public final Set<DataListener> dataListeners = new HashSet<>();

    public static CleanerManager getInstance() {
        return INSTANCE;
    }

    /** Stops an earlier scan and forgets its results and selection. */
    public void prepareScan() {
        // Runs only after a scan has been started. If the service has not connected yet, service
        // is null; the resulting exception is caught, and the unbind below still runs.
        if (connection != null) {
            try {
                service.cancelOperation();
                service.cancelScan();
                service.cancelSimilarScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
            HSApplication.getContext().unbindService(connection);
            connection = null;
        }
        // Drops results of the old scan that were posted but not yet run, so they cannot land in
        // the lists cleared below.
        handler.removeCallbacksAndMessages(null);
        cacheImages.clear();
        blurryImages.clear();
        screenshotImages.clear();
        similarGroups.clear();
        photoSelection.selected.clear();
        cacheFinished = blurryFinished = screenshotsFinished = similarFinished = false;
    }

    public void startScanning() {
        // Cache images come from ImageScanner; the other three categories come from the service
        // bound below.
        ImageScanner.getInstance().scan(new ImageScanner.ImageScanListener() {
            @Override
            public void onImageFound(ImageInfo image) {
                cacheImages.add(image);
                for (CacheListener listener : new ArrayList<>(cacheListeners)) {
                    listener.onImageAdded(image);
                }
                for (DataListener listener : new ArrayList<>(dataListeners)) {
                    listener.onItemChanged(image);
                }
            }

            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanFinished(List<ImageInfo> imageFiles) {
                // The final list replaces what onImageFound gathered, so the one-by-one additions
                // only preview the result.
                cacheImages.clear();
                cacheImages.addAll(imageFiles);
                cacheFinished = true;
                for (CacheListener listener : new ArrayList<>(cacheListeners)) {
                    // Each listener gets its own copy, so changing it leaves cacheImages
                    // untouched.
                    listener.onScanFinished(new ArrayList<>(cacheImages));
                }
                for (DataListener listener : new ArrayList<>(dataListeners)) {
                    listener.onListChanged(new ArrayList<>(cacheImages));
                }
            }
        });
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IPhotoService.Stub.asInterface(binder);
                try {
                    // The three calls run in this order. An exception from one skips the calls
                    // after it, and the finished flags of the skipped scans then stay false.
                    service.startOperation(1, operationCallback);
                    service.startSimilarScan(clarityCallback);
                    service.startScan(groupCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        HSApplication.getContext().bindService(new Intent(HSApplication.getContext(), PhotoCleanerService.class),
                connection, Context.BIND_AUTO_CREATE);
    }

    /** Every image listed: the screenshots among them are kept. */
    public final IPhotoOperationCallback operationCallback = new IPhotoOperationCallback.OperationCallback() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onImageFound(final ImageInfo imageInfo) {
            // The screenshot test runs on the callback's own thread; only matches are posted.
            if (!ImageUtils.isScreenshot(imageInfo)) {
                return;
            }
            handler.post(() -> {
                screenshotImages.add(imageInfo);
                for (ScreenshotsListener listener : new ArrayList<>(screenshotsListeners)) {
                    listener.onImageAdded(imageInfo);
                }
            });
        }

        @Override
        public void onSucceeded() {
            handler.post(() -> {
                screenshotsFinished = true;
                for (ScreenshotsListener listener : new ArrayList<>(screenshotsListeners)) {
                    listener.onScanFinished();
                }
            });
        }

        @Override
        public void onFailed(int status, String message) {
            // A failed listing still ends the screenshot scan, so isScanFinished can become true.
            onSucceeded();
        }
    };

    /** Every image with its clarity measured: the blurry ones are kept. */
    public final IPhotoSimilarCallback clarityCallback = new IPhotoSimilarCallback.ScanCallback() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgressUpdated(int process, int max, final ImageInfo imageInfo) {
            // Only images that ImageQualityHelper judges blurry are posted; failure below also
            // counts as finished.
            if (!ImageQualityHelper.isBlurry(imageInfo)) {
                return;
            }
            handler.post(() -> {
                blurryImages.add(imageInfo);
                for (BlurryListener listener : new ArrayList<>(blurryListeners)) {
                    listener.onImageAdded(imageInfo);
                }
            });
        }

        @Override
        public void onSucceeded() {
            handler.post(() -> {
                blurryFinished = true;
                for (BlurryListener listener : new ArrayList<>(blurryListeners)) {
                    listener.onScanFinished();
                }
            });
        }

        @Override
        public void onFailed(int status, String message) {
            onSucceeded();
        }
    };

    /** Every image with its group: a group is told of once it holds two. */
    public final IPhotoScanCallback groupCallback = new IPhotoScanCallback.ScanCallback() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgressUpdated(int process, int max, final ImageInfo imageInfo) {
            // The group lookup and the add run on the main thread, so this callback changes
            // similarGroups only there.
            handler.post(() -> {
                ImageInfoGroup group = similarGroups.get(imageInfo.groupId);
                if (group == null) {
                    group = new ImageInfoGroup(imageInfo.groupId);
                    similarGroups.put(imageInfo.groupId, group);
                }
                group.addImage(imageInfo);
                for (SimilarListener listener : new ArrayList<>(similarListeners)) {
                    // A group's first image raises no event, the second announces the whole group,
                    // and each later image is an addition. For three images of groupId 7 in a row:
                    // nothing, onGroupAdded, onImageAddedToGroup.
                    if (group.getImageCount() == 2) {
                        listener.onGroupAdded(group);
                    } else if (group.getImageCount() > 2) {
                        listener.onImageAddedToGroup(imageInfo, group);
                    }
                }
            });
        }

        @Override
        public void onSucceeded() {
            handler.post(() -> {
                similarFinished = true;
                for (SimilarListener listener : new ArrayList<>(similarListeners)) {
                    listener.onScanFinished();
                }
            });
        }

        @Override
        public void onFailed(int status, String message) {
            onSucceeded();
        }
    };

    public boolean isScanFinished() {
        // True only after all four scans have ended, each by success or by failure.
        return cacheFinished && blurryFinished && screenshotsFinished && similarFinished;
    }

    /** Groups of two or more similar photos, in scan order. */
    public List<ImageInfoGroup> getSimilarGroups() {
        // Leaves out groups of one image, including groups that a deletion shrank to one.
        List<ImageInfoGroup> groups = new ArrayList<>();
        for (ImageInfoGroup group : similarGroups.values()) {
            if (group.getImageCount() > 1) {
                groups.add(group);
            }
        }
        return groups;
    }

    public List<ImageInfo> getSimilarGroup(int groupId) {
        ImageInfoGroup group = similarGroups.get(groupId);
        // An unknown groupId gives a new empty list rather than null.
        return group == null ? new ArrayList<ImageInfo>() : group.getImages();
    }

    public static long sizeOf(List<ImageInfo> images) {
        // Sums imageSize into a long, so totals of many large photos don't overflow an int. An
        // empty list gives 0.
        long size = 0;
        for (ImageInfo image : images) {
            size += image.imageSize;
        }
        return size;
    }

    public long getCacheSize() {
        return sizeOf(cacheImages);
    }

    public long getBlurrySize() {
        return sizeOf(blurryImages);
    }

    public long getScreenshotsSize() {
        return sizeOf(screenshotImages);
    }

    public long getSimilarSize() {
        long size = 0;
        // Counts only groups of two or more images, the same ones getSimilarGroups returns.
        for (ImageInfoGroup group : getSimilarGroups()) {
            size += group.getTotalSize();
        }
        return size;
    }

    public int getSimilarCount() {
        int count = 0;
        for (ImageInfoGroup group : getSimilarGroups()) {
            count += group.getImageCount();
        }
        return count;
    }

    public int getTotalCount() {
        // A photo in more than one list, such as a blurry screenshot, is counted once per list.
        // getTotalSize adds its size the same way.
        return cacheImages.size() + blurryImages.size() + screenshotImages.size() + getSimilarCount();
    }

    public long getTotalSize() {
        return getCacheSize() + getBlurrySize() + getScreenshotsSize() + getSimilarSize();
    }

    public PhotoSelection getPhotoSelection() {
        return photoSelection;
    }

    /** After a deletion: the done page tells how many photos went to the recycle bin. */
    public void performDeletion(Activity activity, int deletedCount) {
        // Deletes nothing itself. deletedCount both picks the plural form and fills in its number.
        DonePageLauncher.launch(activity, "PhotoCleaner", activity.getString(R.string.photo_cleaner_title),
                activity.getResources().getQuantityString(R.plurals.photo_cleaner_deleted_count, deletedCount, deletedCount),
                activity.getString(R.string.photo_cleaner_deleted_to_bin));
    }

    /**
     * Removes the photos from the data first and only then notifies, so listeners that read the
     * getters see counts without them. deleteSelected calls it through handler, on the main
     * thread.
     */
    public final void onImagesDeleted(Set<ImageInfo> deleted) {
        cacheImages.removeAll(deleted);
        blurryImages.removeAll(deleted);
        screenshotImages.removeAll(deleted);
        for (ImageInfoGroup group : similarGroups.values()) {
            group.removeImages(deleted);
        }
        // Deleted photos must not stay selected.
        photoSelection.selected.removeAll(deleted);
        for (CacheListener listener : new ArrayList<>(cacheListeners)) {
            listener.onImagesRemoved(deleted);
        }
        for (BlurryListener listener : new ArrayList<>(blurryListeners)) {
            listener.onImagesRemoved(deleted);
        }
        for (ScreenshotsListener listener : new ArrayList<>(screenshotsListeners)) {
            listener.onImagesRemoved(deleted);
        }
        for (SimilarListener listener : new ArrayList<>(similarListeners)) {
            listener.onImagesRemoved(deleted);
        }
        for (DataListener listener : new ArrayList<>(dataListeners)) {
            listener.onRemoved(deleted);
        }
    }

    /**
     * The photos picked for deletion, wherever they were picked.
     */
    public class PhotoSelection {
        /**
         * prepareScan and onImagesDeleted change this set directly, and those changes skip the
         * selection listeners.
         */
        public final Set<ImageInfo> selected = new HashSet<>();

        public boolean isSelected(ImageInfo image) {
            return selected.contains(image);
        }

        /** Returns whether the photo is selected now. */
        public boolean toggleSelection(ImageInfo image) {
            // add returns false for a photo already in the set; remove then returns true, so
            // nowSelected is false. For an unselected photo, add returns true and remove never
            // runs.
            boolean nowSelected = selected.add(image) || !selected.remove(image);
            for (SelectionListener listener : new ArrayList<>(selectionListeners)) {
                listener.onSelectionChanged(image, nowSelected);
            }
            return nowSelected;
        }

        public void selectAll(List<ImageInfo> images) {
            // Replaces the selection instead of adding to it. Listeners get one all-selected
            // event, not one event per photo.
            selected.clear();
            selected.addAll(images);
            for (SelectionListener listener : new ArrayList<>(selectionListeners)) {
                listener.onAllSelectionChanged(true);
            }
        }

        public void clearSelection() {
            selected.clear();
            for (SelectionListener listener : new ArrayList<>(selectionListeners)) {
                listener.onAllSelectionChanged(false);
            }
        }

        public long getSelectedSize() {
            // Copied into a list only so that sizeOf can be reused.
            return sizeOf(new ArrayList<>(selected));
        }

        public int getSelectedCount() {
            return selected.size();
        }

        /** Moves the selected photos to the recycle bin off the main thread, then reports. */
        public void deleteSelected(final Runnable onDeleted) {
            // A snapshot, so photos picked while the thread runs are neither deleted nor removed.
            final Set<ImageInfo> deleting = new HashSet<>(selected);
            new Thread(() -> {
                for (ImageInfo image : deleting) {
                    FileDeleter.deleteFile(image.imagePath);
                }
                // Back on the main thread, every photo in the snapshot leaves the lists, because
                // deleteFile's result is not read. onDeleted runs after the lists are updated.
                handler.post(() -> {
                    onImagesDeleted(deleting);
                    onDeleted.run();
                });
            }).start();
        }
    }

    public interface CacheListener {
        /**
         * Only CacheListener receives the finished list itself, as a copy.
         */
        void onScanFinished(List<ImageInfo> images);

        void onImageAdded(ImageInfo imageInfo);

        void onImagesRemoved(Set<ImageInfo> removed);
    }

    public interface BlurryListener {
        void onScanFinished();

        void onImageAdded(ImageInfo imageInfo);

        void onImagesRemoved(Set<ImageInfo> removed);
    }

    public interface ScreenshotsListener {
        void onScanFinished();

        void onImageAdded(ImageInfo imageInfo);

        void onImagesRemoved(Set<ImageInfo> removed);
    }

    public interface SimilarListener {
        void onScanFinished();

        void onGroupAdded(ImageInfoGroup group);

        void onImageAddedToGroup(ImageInfo image, ImageInfoGroup group);

        void onImagesRemoved(Set<ImageInfo> removed);
    }

    public interface SelectionListener {
        void onAllSelectionChanged(boolean selected);

        void onSelectionChanged(ImageInfo image, boolean selected);
    }

    public interface DataListener {
        /**
         * Fed only by the cache scan, plus removals after a deletion.
         */
        void onRemoved(Set<ImageInfo> removed);

        void onListChanged(List<ImageInfo> list);

        void onItemChanged(ImageInfo item);
    }

    public void addCacheListener(CacheListener listener) {
        // A registered listener stays held by this shared instance until it is removed.
        cacheListeners.add(listener);
    }

    public void removeCacheListener(CacheListener listener) {
        cacheListeners.remove(listener);
    }

    public void addBlurryListener(BlurryListener listener) {
        blurryListeners.add(listener);
    }

    public void removeBlurryListener(BlurryListener listener) {
        blurryListeners.remove(listener);
    }

    public void addScreenshotsListener(ScreenshotsListener listener) {
        screenshotsListeners.add(listener);
    }

    public void removeScreenshotsListener(ScreenshotsListener listener) {
        screenshotsListeners.remove(listener);
    }

    public void addSimilarListener(SimilarListener listener) {
        similarListeners.add(listener);
    }

    public void removeSimilarListener(SimilarListener listener) {
        similarListeners.remove(listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }
}
