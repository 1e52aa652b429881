/*
 * Holds one shared set of results for three checks: rows in the blocked-notification provider,
 * photos in groups of similar images, and the total size found by a big-file scan. -1 means not
 * known. Callers bracket a round of scans with beginRefresh, which clears stale results, and
 * endRefresh, which stamps the time. Each scan tells its ScanListener once its field is set or the
 * scan fails. The photo and big-file scans keep a handle, so starting one again or releasing it
 * cancels the run in progress. The mark calls reset a single result to -1.
 */
package com.drabevik.max.cleaner.booster.support;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCacheManager;
import com.bridazo.test.module.bigfiles.BigFilesDataManager;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the free-up-space cards warn of: the notifications the organizer holds, the similar photos
 * and the bytes of big files, each -1 until scanned. A card warns when its count passes its
 * threshold (remote config, with defaults). Results are kept for RESULT_LIFETIME between
 * refreshes; opening a card's feature forgets its result.
 */
public class StorageScanner {
    public static final long RESULT_LIFETIME = 5 * 60 * 1000L;
    public static final StorageScanner INSTANCE = new StorageScanner();

    public interface ScanListener {
        void onScanFinished();
    }

    /**
     * -1 means not scanned or cleared; 0 is a real result.
     */
    public int notificationCount = -1;
    public int duplicatePhotoCount = -1;
    public long bigFilesSize = -1;
    /**
     * Zero until endRefresh first runs, so the first beginRefresh clears everything, since the
     * current time minus 0 far exceeds the lifetime.
     */
    public long lastRefreshTime;
    public PhotoScanTask photoScan;
    public HSCommonFileCacheManager.d bigFilesScan;
    /**
     * The notification and photo results are written on the main thread through this handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static StorageScanner getInstance() {
        return INSTANCE;
    }

    public int getNotificationThreshold() {
        return RemoteConfig.getInt(5, "Application", "Modules", "FreeUpSpace", "NotificationThreshold");
    }

    public int getDuplicatePhotoThreshold() {
        return RemoteConfig.getInt(5, "Application", "Modules", "FreeUpSpace", "DuplicatePhotoThreshold");
    }

    public long getBigFilesThresholdMb() {
        return RemoteConfig.getLong(100, "Application", "Modules", "FreeUpSpace", "BigFilesThresholdMB");
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public int getDuplicatePhotoCount() {
        return duplicatePhotoCount;
    }

    public long getBigFilesSize() {
        return bigFilesSize;
    }

    /** Results older than RESULT_LIFETIME are scanned again. */
    public void beginRefresh() {
        // After endRefresh at time t, a beginRefresh at t+4 min keeps the results, but one at t+6
        // min resets all three to -1. Recent results are kept even when some are still -1.
        if (System.currentTimeMillis() - lastRefreshTime > RESULT_LIFETIME) {
            notificationCount = duplicatePhotoCount = -1;
            bigFilesSize = -1;
        }
    }

    public void endRefresh() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /** The notifications held by the organizer; the card hears of it once its spinner turns. */
    public void scanNotifications(ScanListener listener) {
        // The query runs on the caller's thread; a null cursor or a RuntimeException leaves the
        // count at 0, not -1.
        int count = 0;
        try (Cursor cursor = HSApplication.getContext().getContentResolver().query(
                BlockedNotificationProvider.getContentUri(HSApplication.getContext()), null, null, null, null)) {
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        final int notifications = count;
        // Posting makes the field update and the listener run on the main thread after the current
        // message, even when this is called from it.
        handler.post(() -> {
            notificationCount = notifications;
            listener.onScanFinished();
        });
    }

    /** The photos that have a similar one. */
    public void scanDuplicatePhotos(final ScanListener listener) {
        // A photo scan already running is cancelled and its handle dropped before a new one
        // starts.
        releasePhotoScan();
        final Map<Integer, Integer> groupSizes = new HashMap<>();
        photoScan = new PhotoScanTask();
        photoScan.start(new IPhotoScanCallback.ScanCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgressUpdated(int process, int max, ImageInfo imageInfo) {
                Integer size = groupSizes.get(imageInfo.groupId);
                groupSizes.put(imageInfo.groupId, size == null ? 1 : size + 1);
            }

            @Override
            public void onSucceeded() {
                int count = 0;
                for (int size : groupSizes.values()) {
                    // Only groups of two or more photos count, and every photo in them counts:
                    // groups of sizes 1, 3 and 2 give 5.
                    count += size > 1 ? size : 0;
                }
                final int duplicates = count;
                handler.post(() -> {
                    duplicatePhotoCount = duplicates;
                    photoScan = null;
                    listener.onScanFinished();
                });
            }

            @Override
            public void onFailed(int status, String message) {
                // On failure the count keeps its earlier value, usually -1 after a refresh, but
                // the listener is still told.
                handler.post(() -> {
                    photoScan = null;
                    listener.onScanFinished();
                });
            }
        });
    }

    /** The bytes of the big files (BigFilesDataManager's rule). */
    public void scanBigFiles(final ScanListener listener) {
        releaseBigFilesScan();
        bigFilesScan = new HSCommonFileCacheManager.d() {
            @Override
            public void o0() {
            }

            @Override
            public void oOO(int progress, int total, HSCommonFileCache file) {
            }

            @Override
            public void oo(Map<String, List<HSCommonFileCache>> filesByExtension, long totalSize) {
                // Unlike the other two scans, this sets the field and calls the listener directly
                // in the callback, without going through handler.
                bigFilesSize = totalSize;
                bigFilesScan = null;
                listener.onScanFinished();
            }

            @Override
            public void o(int errorCode, String errorMessage) {
                bigFilesScan = null;
                listener.onScanFinished();
            }
        };
        // Uses BigFilesDataManager's skipped paths and MIN_SIZE, so the same rule decides which
        // files are counted.
        HSCommonFileCacheManager.o().oo0(BigFilesDataManager.getInstance().getSkippedPaths(), BigFilesDataManager.MIN_SIZE, bigFilesScan);
    }

    /** The notification count is read at once: no scan runs to be stopped. */
    public void releaseNotificationScan() {
    }

    public void releasePhotoScan() {
        if (photoScan != null) {
            photoScan.cancel();
            photoScan = null;
        }
    }

    public void releaseBigFilesScan() {
        if (bigFilesScan != null) {
            HSCommonFileCacheManager.o().OoO(bigFilesScan);
            bigFilesScan = null;
        }
    }

    public void markNotificationCardClicked() {
        // Going back to -1 makes the card wait for the next scan instead of showing the old count.
        notificationCount = -1;
    }

    public void markPhotoManagerCardClicked() {
        duplicatePhotoCount = -1;
    }

    public void markBigFilesCardClicked() {
        bigFilesSize = -1;
    }

    public void onNotificationOrganizerClicked() {
        markNotificationCardClicked();
    }

    public void onBigFilesClicked() {
        markBigFilesCardClicked();
    }
}
