/*
 * Hashes and groups the device's photos one at a time on a private HandlerThread. start cancels
 * any earlier run and starts a new thread, which loads the photo list and the stored hashes,
 * resets the grouping state and calls next. Each next takes one photo: it reuses a stored hash
 * when the stored record equals the photo, or else hands the photo to ImageInfoLoadTask on the
 * same handler, whose success or failure calls next again. addToGroup assigns the photo's groupId
 * and index and reports progress. Every step first checks isCurrentRun, so work left over from a
 * cancelled or replaced run does nothing, and all shared state is guarded by the object's monitor.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Groups similar photos. Each photo's perceptual hash comes from phash.db when the file is
 * unchanged, else ImageInfoLoadTask computes and stores it. A photo joins the first group whose
 * first photo differs from it in at most SIMILAR_DISTANCE of the 192 hash bits, else it starts a
 * group; every photo is reported with its groupId and its index in the group.
 */
public class PhotoScanTask {
    /**
     * The largest number of differing bits, summed over the three hash parts, that still counts as
     * similar: a distance of 30 joins a group, 31 does not.
     */
    public static final int SIMILAR_DISTANCE = 30;

    public volatile boolean cancelled;
    public HandlerThread thread;
    public Handler handler;
    public IPhotoScanCallback callback;
    public List<ImageInfo> images;
    public Map<String, ImageInfo> hashes;
    /**
     * The first photo of each group, indexed by groupId; later photos are compared only against
     * these.
     */
    public final List<ImageInfo> groupFirsts = new ArrayList<>();
    /**
     * Runs parallel to groupFirsts and holds each group's size, which is also the index the
     * group's next photo gets.
     */
    public final List<Integer> groupSizes = new ArrayList<>();
    /**
     * The index of the next photo to take; it has already moved past a photo by the time
     * addToGroup reports it, so progress counts the photos taken so far.
     */
    public int position;

    public synchronized void start(final IPhotoScanCallback callback) {
        // Quitting any previous thread first keeps two runs from filling the same group lists.
        cancel();
        cancelled = false;
        this.callback = callback;
        thread = new HandlerThread("photo-similar-scan");
        thread.start();
        // This handler's looper identifies the run: isCurrentRun compares the calling thread's
        // looper against it.
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
                // The loading happens outside the lock, so cancel or a new start can run in the
                // meantime.
                List<ImageInfo> found = PhotoOperationTask.findImages();
                Map<String, ImageInfo> stored = PHashDbHelper.getInstance().getImageInfos();
                synchronized (PhotoScanTask.this) {
                    // Checks again after loading, because a cancel or restart during the load
                    // makes these results stale.
                    if (!isCurrentRun()) {
                        return;
                    }
                    images = found;
                    hashes = stored;
                    groupFirsts.clear();
                    groupSizes.clear();
                    position = 0;
                }
                next();
            }
        });
    }

    public synchronized void cancel() {
        cancelled = true;
        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }

    public final synchronized void next() {
        if (!isCurrentRun()) {
            return;
        }
        // The run ends once every photo has been taken; an empty list succeeds at once. cancel
        // then quits the thread.
        if (position == images.size()) {
            callback.onSucceeded();
            cancel();
            return;
        }
        ImageInfo image = images.get(position++);
        ImageInfo known = hashes.get(image.imagePath);
        // A stored hash is reused only when the stored record equals the current photo; otherwise
        // the hash is computed again.
        if (known != null && known.equals(image)) {
            image.pHashPart1 = known.pHashPart1;
            image.pHashPart2 = known.pHashPart2;
            image.pHashPart3 = known.pHashPart3;
            addToGroup(image);
            // Posting, instead of calling next directly, keeps a long run of photos with stored
            // hashes from nesting one call per photo on the stack.
            handler.post(this::next);
            return;
        }
        new ImageInfoLoadTask(handler, new com.ihs.device.common.async.AsyncProcessor.h<Void, ImageInfo>() {
            @Override
            public void o0() {
            }

            @Override
            public void o(Void progress) {
            }

            @Override
            public void oo(ImageInfo result) {
                addToGroup(result);
                next();
            }

            @Override
            public void ooo(int code, Exception e) {
                // A failed load skips the photo, which is then neither grouped nor reported, and
                // the scan goes on.
                next();
            }
        }).execute(image);
    }

    public final synchronized void addToGroup(ImageInfo image) {
        // Photos with an incomplete hash are dropped without a progress report.
        if (!isCurrentRun() || image.isHashIncomplete()) {
            return;
        }
        ImageQualityHelper.fillHash(image);
        image.groupId = -1;
        // The photo joins the first matching group in the order the groups were created. For
        // example, a photo within 30 bits of both group 0's first photo and group 1's first photo
        // joins group 0.
        for (int i = 0; i < groupFirsts.size(); i++) {
            if (isSimilar(groupFirsts.get(i), image)) {
                image.groupId = i;
                image.index = groupSizes.get(i);
                groupSizes.set(i, image.index + 1);
                break;
            }
        }
        // The photo matched no group, so it starts one whose groupId is the current number of
        // groups.
        if (image.groupId == -1) {
            image.groupId = groupFirsts.size();
            image.index = 0;
            groupFirsts.add(image);
            groupSizes.add(1);
        }
        callback.onProgressUpdated(position, images.size(), image);
    }

    private boolean isCurrentRun() {
        // True only on this run's own thread while it is not cancelled; a call from an old run's
        // thread fails the looper check.
        return !cancelled && handler != null && Looper.myLooper() == handler.getLooper();
    }

    public static boolean isSimilar(ImageInfo a, ImageInfo b) {
        // XOR marks the differing bits in each 64-bit part, and bitCount counts them.
        int distance = Long.bitCount(a.pHashPart1 ^ b.pHashPart1)
                + Long.bitCount(a.pHashPart2 ^ b.pHashPart2)
                + Long.bitCount(a.pHashPart3 ^ b.pHashPart3);
        return distance <= SIMILAR_DISTANCE;
    }
}
