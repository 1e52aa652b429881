/*
 * Holds, as one shared instance, the results of a photo scan and an app-cache scan, plus the
 * listener sets that hear about changes to them. bindService2 resets the finished flags, hands
 * mCacheCallback to the cache manager and binds PhotoCleanerService. Once connected, three service
 * scans stream images back, and each result is posted to mHandler so lists, groups and listeners
 * are updated on the main looper. Three PhotoCategory objects hold selections, and deleting one
 * runs CleanTask on a new thread, then CleanTaskFinisher on mHandler. releaseService, or reset,
 * cancels the scans, unbinds and clears all state, so a later bindService2 starts fresh.
 */
package com.drabevik.max.cleaner.booster.support;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.ihs.device.common.HSAppInfo;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;
import com.bridazo.test.module.photocleaner.worker.PhotoCleanerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Most state sits in public fields that CleanTask, CleanTaskFinisher and the category subclasses
 * reach into directly, so renaming or retyping a field changes those classes too.
 */
public class PhotoCleanManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public volatile static PhotoCleanManager sInstance;
    /**
     * True from the start of bindService2 until releaseService; it blocks a second bind and
     * decides whether releaseService cancels and unbinds.
     */
    public boolean mBound;
    public ServiceConnection mServiceConnection;
    /**
     * Null until onServiceConnected runs and again after releaseService, which checks it before
     * sending any cancel.
     */
    public IPhotoService mPhotoService;
    /**
     * Every image with a path from the startOperation callback, in arrival order; pruned by
     * CleanTaskFinisher and emptied by releaseService.
     */
    public final List<ImageInfo> mAllImages = new ArrayList<>();
    /**
     * Filled by the startSimilarScan progress callback and read by the duplicate count, size and
     * copy getters.
     */
    public final List<ImageInfo> mDuplicateImages = new ArrayList<>();
    /**
     * Holds only cache entries whose size is above zero; deleteCaches takes entries out before the
     * cache manager reports back.
     */
    public final List<HSAppSysCache> mCaches = new ArrayList<>();
    /**
     * The part of mAllImages that ImageUtils.isScreenshot accepts, in arrival order.
     */
    public final List<ImageInfo> mScreenshotImages = new ArrayList<>();
    /**
     * Groups from the startScan progress callback, keyed by groupId. Single-image groups stay in
     * the map but are skipped by getPhotoCount, getPhotoSize and getPhotoGroupsSorted.
     */
    @SuppressLint("UseSparseArrays")
    public final Map<Integer, ImageInfoGroup> mPhotoGroups = new ConcurrentHashMap<>();

    /**
     * Plain HashSets: a listener registered twice is kept once, and notification order does not
     * follow registration order.
     */
    public final Set<ImageListener> mImageListeners = new HashSet<>();
    public final Set<CacheListener> mCacheListeners = new HashSet<>();
    public final Set<GroupListener> mGroupListeners = new HashSet<>();
    public final Set<FlagListener> mFlagListeners = new HashSet<>();
    public final Set<DuplicateListener> mDuplicateListeners = new HashSet<>();
    public final Set<SimilarListener> mSimilarListeners = new HashSet<>();
    public final Set<DuplicateImageListener> mDuplicateImageListeners = new HashSet<>();
    public final Set<StateListener> mStateListeners = new HashSet<>();

    /**
     * Each flag is cleared by bindService2 and releaseService and set once its scan reports
     * success or failure, so it means ended, not succeeded. mCacheScanFinished is set by
     * mCacheCallback, mSimilarScanFinished by the startScan callback, mPhotoScanFinished by
     * startOperation and mDuplicateScanFinished by startSimilarScan.
     */
    public boolean mCacheScanFinished;
    public boolean mDuplicateScanFinished;
    public boolean mSimilarScanFinished;
    public boolean mPhotoScanFinished;

    /**
     * Each category forwards selection changes to its own listener type: screenshot to
     * StateListener, duplicate to FlagListener, similar to SimilarListener. All three are built
     * during field initialization with this manager as enclosing instance.
     */
    public final PhotoCategory mScreenshotCategory = new ScreenshotCategory(this);
    public final PhotoCategory mDuplicateCategory = new DuplicateCategory(this);
    public final PhotoCategory mSimilarCategory = new SimilarCategory(this);
    /**
     * Bound to the main looper; every service callback posts its work here, and releaseService
     * empties its queue.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only oo and o have bodies, and both end with mCacheScanFinished set and notifyCacheListDone.
     * CacheListener.onDone therefore fires on an error as well as on a result.
     */
    public final com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager.e mCacheCallback = new com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager.e() {
        @Override
        public void oo(List<HSAppSysCache> result, long totalSize) {
            // The totalSize argument is not used: entries of size zero or below are dropped, and
            // getCachesSize recomputes the total. For example, sizes 0, 4096 and 120 keep two
            // entries totalling 4216.
            for (HSAppInfo appInfo : result) {
                if (appInfo.getSize() > 0)
                    mCaches.add((HSAppSysCache) appInfo);
            }
            mCacheScanFinished = true;
            notifyCacheListDone();
        }

        @Override
        public void o0() {

        }

        @Override
        public void o(int errorCode, String errorMessage) {
            mCacheScanFinished = true;
            notifyCacheListDone();
        }

        @Override
        public void l(int process, int max, HSAppSysCache item) {

        }
    };

    /**
     * The unsynchronized first check keeps later calls lock-free; the second check inside the lock
     * stops two racing threads from both constructing.
     */
    public static PhotoCleanManager getInstance() {
        if (sInstance == null) {
            synchronized (PhotoCleanManager.class) {
                if (sInstance == null) {
                    sInstance = new PhotoCleanManager();
                }
            }
        }
        return sInstance;
    }

    public int getDuplicateImagesCount() {
        return mDuplicateImages.size();
    }

    /**
     * Sums imageSize into a long and gives 0 for an empty list; the cache, all-image and
     * screenshot size getters follow the same pattern.
     */
    public long getDuplicateImagesSize() {
        long sum = 0;
        for (ImageInfo image : mDuplicateImages) {
            sum += image.imageSize;
        }
        return sum;
    }

    public long getCachesSize() {
        long sum = 0;
        for (HSAppSysCache appCache : mCaches) {
            sum += appCache.getSize();
        }
        return sum;
    }

    public long getAllImagesSize() {
        long sum = 0;
        for (ImageInfo image : mAllImages) {
            sum += image.imageSize;
        }
        return sum;
    }

    public long getScreenshotImagesSize() {
        long sum = 0;
        for (ImageInfo image : mScreenshotImages) {
            sum += image.imageSize;
        }
        return sum;
    }

    /**
     * Counts images only in groups of two or more; groups of 1, 2 and 3 images give 5.
     */
    public int getPhotoCount() {
        int count = 0;
        for (final ImageInfoGroup group : mPhotoGroups.values()) {
            if (group.getImageCount() > 1)
                count += group.getImageCount();
        }
        return count;
    }

    /**
     * Uses the same two-or-more filter as getPhotoCount, summing each qualifying group's
     * getTotalSize.
     */
    public long getPhotoSize() {
        long size = 0;
        for (final ImageInfoGroup group : mPhotoGroups.values()) {
            if (group.getImageCount() > 1)
                size += group.getTotalSize();
        }
        return size;

    }

    /**
     * Starts the cache scan and binds PhotoCleanerService. A second call while bound does nothing
     * until releaseService clears mBound.
     */
    public void bindService2() {
        if (mBound)
            return;
        // Set before binding, so a second call made before onServiceConnected arrives still
        // returns early.
        mBound = true;
        // All four flags go false together, so the isFinished getters describe this run rather
        // than a previous one.
        mDuplicateScanFinished = mSimilarScanFinished = mPhotoScanFinished = mCacheScanFinished = false;

        // Hands mCacheCallback and mHandler to the cache manager's Ooo; releaseService passes this
        // same field back, so it must not be replaced with a new object.
        com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager.o().Ooo(mCacheCallback, mHandler);

        // A fresh connection object is made on each bind and kept in the field, because
        // unbindService in releaseService needs the very instance given to bindService.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                // Bound to PhotoCleanerService; wrap the binder in its interface
                mPhotoService = IPhotoService.Stub.asInterface(service);
                // The three start calls sit in separate try blocks, so a RemoteException from one
                // still lets the others start.
                try {
                    // startScan results build mPhotoGroups; onFailed and onSucceeded both set
                    // mSimilarScanFinished and send onGroupsCleared.
                    mPhotoService.startScan(new IPhotoScanCallback.ScanCallback() {
                        @Override
                        public void onFailed(int status, String message) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mSimilarScanFinished = true;
                                        notifyGroupsCleared();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onProgressUpdated(int process, int max, final ImageInfo imageInfo) {
                            // Images without a path are dropped before posting, here and in the
                            // other two image callbacks.
                            if (imageInfo.imagePath==null)
                                return;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Exceptions from the map or from listeners are printed and
                                    // swallowed, so they do not escape into the main looper, where
                                    // an uncaught exception would end the process.
                                    try {
                                        // A group is created on the first image seen with its
                                        // groupId.
                                        if (!mPhotoGroups.containsKey(imageInfo.groupId)) {
                                            mPhotoGroups.put(imageInfo.groupId,new ImageInfoGroup(imageInfo.groupId));
                                        }

                                        final ImageInfoGroup list = mPhotoGroups.get(imageInfo.groupId);
                                        // Trace for group 7: the first image is only stored, the
                                        // second sends onGroupUpdated(group), and each later one
                                        // sends onGroupImageAdded(image, group).
                                        if (list!=null) {
                                            list.addImage(imageInfo);
                                            // A group is reported once it holds two images
                                            if (list.getImageCount()==2) {
                                                notifyGroupUpdated(list);
                                            }else if (list.getImageCount()>2) {
                                                notifyGroupAdded(imageInfo,list);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSucceeded() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mSimilarScanFinished = true;
                                        notifyGroupsCleared();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    // startOperation(1, ...) feeds mAllImages and mScreenshotImages; onFailed and
                    // onSucceeded both set mPhotoScanFinished, then send notifyDuplicateDone
                    // before notifyImageListenersDone.
                    mPhotoService.startOperation(1, new IPhotoOperationCallback.OperationCallback() {
                        @Override
                        public void onFailed(int status, String message) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mPhotoScanFinished = true;
                                        notifyDuplicateDone();
                                        notifyImageListenersDone();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onSucceeded() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mPhotoScanFinished = true;
                                        notifyDuplicateDone();
                                        notifyImageListenersDone();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onImageFound(final ImageInfo imageInfo) {
                            if (imageInfo.imagePath==null)
                                return;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mAllImages.add(imageInfo);
                                        // A screenshot is kept in both lists and reaches
                                        // DuplicateImageListener.onDuplicateImageAdded before
                                        // ImageListener.onImageAdded.
                                        if (ImageUtils.isScreenshot(imageInfo)) {
                                            mScreenshotImages.add(imageInfo);
                                            notifyDuplicateImageAdded(imageInfo);
                                        }
                                        notifyImageAdded(imageInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    // startSimilarScan progress feeds mDuplicateImages; failure and success both
                    // set mDuplicateScanFinished and send DuplicateListener.onReset.
                    mPhotoService.startSimilarScan(new IPhotoSimilarCallback.ScanCallback() {
                        @Override
                        public void onProgressUpdated(int process, int max, final ImageInfo imageInfo) {
                            if (imageInfo.imagePath==null)
                                return;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Only images that ImageQualityHelper finds blurry are kept.
                                        if (ImageQualityHelper.isBlurry(imageInfo)) {
                                            mDuplicateImages.add(imageInfo);
                                            notifyDuplicateAdded(imageInfo);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(int status, String message) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mDuplicateScanFinished = true;
                                        notifyDuplicateReset();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onSucceeded() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mDuplicateScanFinished = true;
                                        notifyDuplicateReset();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {

            }
        };
        // HSApplication.o0() serves as the Context for both the Intent and bindService, and
        // releaseService unbinds through the same call; BIND_AUTO_CREATE starts the service if it
        // is not running.
        Intent intent = new Intent(HSApplication.o0(), PhotoCleanerService.class);
        HSApplication.o0().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * One category's selection set. As an inner class, each instance belongs to a manager;
     * subclasses report per-image changes through onImageStateChanged and whole-set changes
     * through onStateChanged.
     */
    public abstract class PhotoCategory {

        /**
         * A HashSet, so selection relies on ImageInfo equals and hashCode.
         */
        public final Set<ImageInfo> mImages = new HashSet<>();

        /**
         * Returns the image's selection after the flip: a selected image is removed and false
         * comes back, an unselected one is added and true comes back.
         */
        public boolean toggleImage(ImageInfo image) {
            if (containsImage(image)) {
                removeImage(image);
            } else {
                addImage(image);
            }
            boolean isImageSelected = containsImage(image);
            onImageStateChanged(image, isImageSelected);
            return isImageSelected;
        }

        /**
         * Copies the selection so the background CleanTask iterates a snapshot that later toggles
         * cannot change; images leave mImages only when CleanTaskFinisher runs.
         */
        public void deleteImages(CompletionCallback completionCallback) {
            deleteImagesAsync(new HashSet<>(mImages), completionCallback);
        }

        /**
         * Notifies only when the set actually changed, so adding an already selected image returns
         * false with no notification; removeImage follows the same rule.
         */
        public boolean addImage(ImageInfo image) {
            if (mImages.add(image)) {
                onImageStateChanged(image, true);
                return true;
            }
            return false;
        }

        public boolean removeImage(ImageInfo image) {
            if (mImages.remove(image)) {
                onImageStateChanged(image, false);
                return true;
            }
            return false;
        }

        public abstract void onImageStateChanged(ImageInfo image, boolean flag);

        public abstract void onStateChanged(boolean flag);

        public boolean containsImage(ImageInfo image) {
            return mImages.contains(image);
        }

        /**
         * Replaces the whole selection with a single onStateChanged(true) and no per-image
         * notifications; duplicates in the list collapse to one entry.
         */
        public void setImages(List<ImageInfo> images) {
            mImages.clear();
            mImages.addAll(images);
            onStateChanged(true);
        }

        /**
         * Sends onStateChanged(false) even when the set was already empty.
         */
        public void clear() {
            mImages.clear();
            onStateChanged(false);
        }

        public int getSize() {
            return mImages.size();
        }

        public long getTotalSize() {
            long sum = 0;
            for (ImageInfo imageInfo : mImages) {
                sum += imageInfo.imageSize;
            }
            return sum;
        }
    }

    /**
     * When not bound it skips cancelling and unbinding but still clears all the state below.
     */
    public void releaseService() {
        if (mBound) {
            // Exceptions from cancelling or unbinding are printed, and mBound still goes false, so
            // a failed unbind does not block a later bindService2.
            try {
                // Null when the service never connected, in which case no cancel is sent.
                if (mPhotoService !=null) {
                    mPhotoService.cancelScan();
                    mPhotoService.cancelOperation();
                    mPhotoService.cancelSimilarScan();
                }
                com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager.o().O(mCacheCallback);
                HSApplication.o0().unbindService(mServiceConnection);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mBound = false;
        }
        // Drops every runnable still queued on mHandler, such as pending scan results or a
        // CleanTaskFinisher. None of them lands after the lists below are cleared, and the
        // CompletionCallback of a dropped finisher never runs.
        mHandler.removeCallbacksAndMessages(null);
        mAllImages.clear();
        mDuplicateImages.clear();
        mCaches.clear();
        mScreenshotImages.clear();
        mPhotoGroups.clear();
        // Each clear sends onStateChanged(false) to that category's listeners, unless reset has
        // already removed them.
        mScreenshotCategory.clear();
        mDuplicateCategory.clear();
        mSimilarCategory.clear();
        mDuplicateScanFinished = mCacheScanFinished = mSimilarScanFinished = mPhotoScanFinished = false;
        mServiceConnection = null;
        mPhotoService = null;
    }

    /**
     * Takes the entries out of mCaches at once, before the cache manager answers. When the
     * callback's oo runs, CacheListener.onCachesRemoved gets the returned list as a set; when o
     * runs, only the completion fires, and the entries stay out of mCaches either way.
     */
    public void deleteCaches(final List<com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache> appCacheList, final CompletionCallback completionCallback) {
        mCaches.removeAll(appCacheList);
        com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager.o().oo(appCacheList, new com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager.e() {
            @Override
            public void oo(List<HSAppSysCache> result, long totalSize) {
                notifyCacheListRemoved(new HashSet<>(result));
                if (completionCallback != null)
                    completionCallback.onFinished();
            }

            @Override
            public void o0() {

            }

            @Override
            public void o(int errorCode, String errorMessage) {
                if (completionCallback != null)
                    completionCallback.onFinished();
            }

            @Override
            public void l(int process, int max, HSAppSysCache item) {

            }
        }, mHandler);
    }

    /**
     * Each call starts a new thread that reads the set, so callers should pass a set no other code
     * changes, as deleteImages does with its copy.
     */
    public final void deleteImagesAsync(Set<ImageInfo> imagesToDelete, CompletionCallback callback) {
        new Thread(new CleanTask(this, imagesToDelete, callback)).start();
    }

    /**
     * The copy getters return new ArrayLists that callers may change without touching manager
     * state; the ImageInfo objects inside are shared.
     */
    public List<ImageInfo> getDuplicateImagesCopy() {
        return new ArrayList<>(mDuplicateImages);
    }

    /**
     * With 5 items, limit 3 returns the first 3 and limit 10 returns all 5; a negative limit makes
     * subList throw IndexOutOfBoundsException.
     */
    public List<ImageInfo> getDuplicateImagesLimited(int limit) {
        return new ArrayList<>(mDuplicateImages.subList(0, Math.min(mDuplicateImages.size(), limit)));
    }

    public List<HSAppSysCache> getCachesCopy() {
        return new ArrayList<>(mCaches);
    }

    public List<ImageInfo> getScreenshotImagesCopy() {
        return new ArrayList<>(mScreenshotImages);
    }

    public PhotoCategory getCategorySimilar() {
        return mSimilarCategory;
    }

    /**
     * getCategoryState returns the screenshot category, whose listeners are StateListener;
     * getCategoryFlag returns the duplicate category, whose listeners are FlagListener.
     */
    public PhotoCategory getCategoryState() {
        return mScreenshotCategory;
    }

    public PhotoCategory getCategoryFlag() {
        return mDuplicateCategory;
    }

    /**
     * Groups of two or more images, in ascending groupId order. The result is a new list, but
     * the groups themselves are shared.
     */
    public List<ImageInfoGroup> getPhotoGroupsSorted() {
        List<ImageInfoGroup> groups = new ArrayList<>();
        for (ImageInfoGroup group : mPhotoGroups.values()) {
            if (group.getImageCount() > 1)
                groups.add(group);
        }
        Collections.sort(groups, new Comparator<ImageInfoGroup>() {
            @Override
            public int compare(ImageInfoGroup g1, ImageInfoGroup g2) {
                // Integer.compareTo orders groupIds ascending without the overflow a subtraction
                // of ids could hit.
                return Integer.valueOf(g1.getGroupId()).compareTo(g2.getGroupId());
            }
        });
        return groups;
    }

    /**
     * Returns a fresh list, empty for an unknown groupId; unlike getPhotoGroupsSorted, it does not
     * skip single-image groups.
     */
    public List<ImageInfo> getGroupPhotos(int groupId) {
        List<ImageInfo> imageInfoList = new ArrayList<>();
        if (mPhotoGroups.containsKey(groupId)) {
            imageInfoList.addAll(mPhotoGroups.get(groupId).getImages());
        }
        return imageInfoList;
    }

    /**
     * Adds whole groups in groupId order and stops after the group that reaches the limit, so the
     * result can exceed it: groups of 2 and 3 with limit 3 give 5 images. With a limit of 0 or
     * less, the first group is still returned whole.
     */
    public List<ImageInfo> getPhotosUpTo(int limit) {
        List<ImageInfo> list = new ArrayList<>();
        List<ImageInfoGroup> sorted = getPhotoGroupsSorted();
        for (final ImageInfoGroup group : sorted) {
            if (group.getImageCount() > 1) {
                list.addAll(group.getImages());
                if (list.size() >= limit)
                    break;
            }
        }
        return list;
    }

    public boolean isCacheScanFinished() {
        return mCacheScanFinished;
    }

    public boolean isDuplicateScanFinished() {
        return mDuplicateScanFinished;
    }

    public boolean isSimilarScanFinished() {
        return mSimilarScanFinished;
    }

    public boolean isPhotoScanFinished() {
        return mPhotoScanFinished;
    }

    /**
     * Empties all eight listener sets; scan results, flags and selections are kept.
     */
    public final void clearListeners() {
        mImageListeners.clear();
        mCacheListeners.clear();
        mGroupListeners.clear();
        mFlagListeners.clear();
        mDuplicateListeners.clear();
        mSimilarListeners.clear();
        mDuplicateImageListeners.clear();
        mStateListeners.clear();
    }

    /**
     * The notify methods iterate the HashSets directly, on whatever thread calls them. A listener
     * that adds or removes a listener of the same set from inside its callback makes the loop
     * throw ConcurrentModificationException.
     */
    public final void notifyDuplicateSelection(Set<ImageInfo> imageInfos) {
        for (DuplicateListener listener : mDuplicateListeners) {
            listener.onDuplicateSelection(imageInfos);
        }
    }

    public final void notifySimilarStateToggled(boolean flag) {
        for (SimilarListener listener : mSimilarListeners) {
            listener.onSimilarToggled(flag);
        }
    }

    public final void notifySimilarImageChanged(ImageInfo image, boolean flag) {
        for (SimilarListener listener : mSimilarListeners) {
            listener.onSimilarImageToggled(image, flag);
        }
    }

    public final void notifyCacheListDone() {
        for (CacheListener listener : mCacheListeners) {
            listener.onDone();
        }
    }

    public final void notifyCacheListRemoved(Set<HSAppSysCache> removedCaches) {
        for (CacheListener listener : mCacheListeners) {
            listener.onCachesRemoved(removedCaches);
        }
    }


    public final void notifyDuplicateReset() {
        for (DuplicateListener listener : mDuplicateListeners) {
            listener.onReset();
        }
    }

    public final void notifyDuplicateAdded(ImageInfo imageInfo) {
        for (DuplicateListener listener : mDuplicateListeners) {
            listener.onDuplicateAdded(imageInfo);
        }
    }

    public final void notifyImageListenersDone() {
        for (ImageListener listener : mImageListeners) {
            listener.onDone();
        }
    }

    public final void notifyImageAdded(ImageInfo imageInfo) {
        for (ImageListener listener : mImageListeners) {
            listener.onImageAdded(imageInfo);
        }
    }

    public final void notifyImagesRemoved(Set<ImageInfo> imageInfos) {
        for (ImageListener listener : mImageListeners) {
            listener.onImagesRemoved(imageInfos);
        }
    }

    public final void notifyGroupsCleared() {
        for (GroupListener listener : mGroupListeners) {
            listener.onGroupsCleared();
        }
    }

    public final void notifyGroupAdded(ImageInfo imageInfo,ImageInfoGroup group) {
        for (GroupListener listener : mGroupListeners) {
            listener.onGroupImageAdded(imageInfo,group);
        }
    }

    public final void notifyGroupUpdated(ImageInfoGroup group) {
        for (GroupListener listener : mGroupListeners) {
            listener.onGroupUpdated(group);
        }
    }

    public final void notifyDuplicateDone() {
        for (DuplicateImageListener listener : mDuplicateImageListeners) {
            listener.onDone();
        }
    }

    public final void notifyDuplicateImageAdded(ImageInfo imageInfo) {
        for (DuplicateImageListener listener : mDuplicateImageListeners) {
            listener.onDuplicateImageAdded(imageInfo);
        }
    }

    public final void notifyDuplicateImagesRemoved(Set<ImageInfo> imageInfoList) {
        for (DuplicateImageListener listener : mDuplicateImageListeners) {
            listener.onDuplicateImagesRemoved(imageInfoList);
        }
    }

    public final void notifyStateToggled(boolean flag) {
        for (StateListener listener : mStateListeners) {
            listener.onToggled(flag);
        }
    }

    public final void notifyStateChangedForImage(ImageInfo image, boolean flag) {
        for (StateListener listener : mStateListeners) {
            listener.onImageToggled(image, flag);
        }
    }

    public final void notifyGroupSelection(Set<ImageInfo> imageInfos) {
        for (GroupListener listener : mGroupListeners) {
            listener.onGroupSelection(imageInfos);
        }
    }

    public final void notifyFlagChanged(boolean flag) {
        for (FlagListener listener : mFlagListeners) {
            listener.onFlagToggled(flag);
        }
    }

    public final void notifyFlagImageChanged(ImageInfo image, boolean flag) {
        for (FlagListener listener : mFlagListeners) {
            listener.onFlagImageToggled(image, flag);
        }
    }

    public void addDuplicateListener(DuplicateListener listener) {
        mDuplicateListeners.add(listener);
    }

    public void addSimilarListener(SimilarListener listener) {
        mSimilarListeners.add(listener);
    }

    public void addCacheListener(CacheListener cacheListener) {
        mCacheListeners.add(cacheListener);
    }

    public void addImageListener(ImageListener imageListener) {
        mImageListeners.add(imageListener);
    }

    public void addStateListener(StateListener stateListener) {
        mStateListeners.add(stateListener);
    }

    public void addDuplicateImageListener(DuplicateImageListener duplicateImageListener) {
        mDuplicateImageListeners.add(duplicateImageListener);
    }

    public void addGroupListener(GroupListener groupListener) {
        mGroupListeners.add(groupListener);
    }

    public void addFlagListener(FlagListener flagListener) {
        mFlagListeners.add(flagListener);
    }

    public void removeStateListener(StateListener stateListener) {
        mStateListeners.remove(stateListener);
    }

    public void removeDuplicateImageListener(DuplicateImageListener duplicateImageListener) {
        mDuplicateImageListeners.remove(duplicateImageListener);
    }

    public void removeGroupListener(GroupListener groupListener) {
        mGroupListeners.remove(groupListener);
    }

    public void removeFlagListener(FlagListener flagListener) {
        mFlagListeners.remove(flagListener);
    }

    public void removeDuplicateListener(DuplicateListener listener) {
        mDuplicateListeners.remove(listener);
    }

    public void removeSimilarListener(SimilarListener listener) {
        mSimilarListeners.remove(listener);
    }

    /**
     * Listeners are cleared first, so the onStateChanged(false) calls sent when releaseService
     * clears the categories reach no listener.
     */
    public void reset() {
        clearListeners();
        releaseService();
    }

    /**
     * Hears mScreenshotCategory: onImageToggled for each image change, and onToggled after
     * setImages (true) or clear (false).
     */
    public interface StateListener {
        void onImageToggled(ImageInfo image, boolean flag);

        void onToggled(boolean flag);
    }

    /**
     * Hears mSimilarCategory in the same pattern: per-image toggles, then whole-set true from
     * setImages and false from clear.
     */
    public interface SimilarListener {
        void onSimilarToggled(boolean flag);

        void onSimilarImageToggled(ImageInfo image, boolean flag);
    }

    /**
     * onDuplicateAdded for each image kept from startSimilarScan, onReset when that scan ends, and
     * onDuplicateSelection with the set CleanTaskFinisher deleted.
     */
    public interface DuplicateListener {
        void onDuplicateSelection(Set<ImageInfo> imageInfos);

        void onReset();

        void onDuplicateAdded(ImageInfo imageInfo);
    }

    /**
     * onGroupUpdated when a group reaches two images, onGroupImageAdded for each later image,
     * onGroupsCleared when startScan ends, and onGroupSelection after a delete.
     */
    public interface GroupListener {
        void onGroupSelection(Set<ImageInfo> imageInfo);

        void onGroupsCleared();

        void onGroupImageAdded(ImageInfo imageInfo,ImageInfoGroup group);

        void onGroupUpdated(ImageInfoGroup group);
    }

    /**
     * Hears mDuplicateCategory: onFlagImageToggled per image, and onFlagToggled for whole-set
     * changes.
     */
    public interface FlagListener {
        void onFlagToggled(boolean isChecked);

        void onFlagImageToggled(ImageInfo image, boolean flag);
    }

    /**
     * onImageAdded for each pathed image from startOperation, onDone when that operation ends, and
     * onImagesRemoved after a delete.
     */
    public interface ImageListener {
        void onImagesRemoved(Set<ImageInfo> imageInfoList);

        void onDone();

        void onImageAdded(ImageInfo imageInfo);
    }

    /**
     * onDone when the cache callback ends either way, and onCachesRemoved with the set the cache
     * manager returned to deleteCaches.
     */
    public interface CacheListener {
        void onDone();

        void onCachesRemoved(Set<com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache> removedCache);
    }

    /**
     * onDuplicateImageAdded for each screenshot, onDone when startOperation ends, and
     * onDuplicateImagesRemoved after a delete.
     */
    public interface DuplicateImageListener {
        void onDuplicateImagesRemoved(Set<ImageInfo> imageInfoList);

        void onDone();

        void onDuplicateImageAdded(ImageInfo imageInfo);
    }

    /**
     * Runs on mHandler at the end of an image delete, or from the deleteCaches callback on result
     * or error; callers may pass null in both cases.
     */
    public interface CompletionCallback {
        void onFinished();
    }

}
