/*
 * Walks the Android folder of external storage on IO threads and collects image files under a size
 * limit, reporting to one listener on the main thread. scan starts a walk unless one is running.
 * scanDirectory recurses, handing subdirectories to the IO pool while at most twelve tasks have
 * been counted, and walks them inline after that. Every visit restarts a one-second timer on the
 * main handler, so onScanFinished fires once the walk has gone quiet. Found images go into a
 * synchronized list, and onImageFound is posted for each one.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 扫描文件夹下所有的图片
 */

public class ImageScanner {
    /**
     * Synchronized because several IO tasks add to it at once; onScanFinished receives this same
     * list object.
     */
    public List<ImageInfo> imageInfos = Collections.synchronizedList(new ArrayList<>());
    public File rootDir;
    public ImageScanListener listener;
    /**
     * Guards scan so a call during a walk only swaps the listener.
     */
    public boolean isScanning;
    /**
     * Counts subdirectory tasks given to the IO pool; reset to 0 when a scan starts and compared
     * with 12 in scanSubDirectory.
     */
    public AtomicInteger pendingTasks = new AtomicInteger();

    /**
     * Set once the finish message has been handled; scan then sends message 1 at once so a new
     * listener gets the collected list.
     */
    public boolean isNotifyPending;

    /**
     * Message 1 signals the end of the scan. Every file or directory visit pushes it back, so it
     * fires 1 s after the last one. Posted runnables are messages 0, which it leaves queued.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            isNotifyPending = true;
            if (listener != null) {
                listener.onScanFinished(imageInfos);
            }
        }
    };

    public static final String[] IMAGE_EXTENSIONS = {"jpg", "gif", "bmp", "jpeg", "png", "psd", "svg", "ai", "ps", "tif", "tiff", "raw"};
    /**
     * Matched by exact string equality, so the value from o0() must match an entry's case.
     */
    public List<String> imageExtensionList = Arrays.asList(IMAGE_EXTENSIONS);

    /**
     * Size bound read from RemoteConfig under the PhotoClean path; addIfImage multiplies it by
     * 1024.
     */
    public long maxPhotoSizeKB = RemoteConfig.getLong(10, "Application", "Modules", "PhotoClean", "JunkPhotoSizeKB");

    /**
     * The only instance lives in SingletonHolder.
     */
    private ImageScanner() {
    }

    public static ImageScanner getInstance() {
        return SingletonHolder.getInstance();
    }

    public void scan(ImageScanListener listener) {
        // Replaced even when a walk is already running, so the newest caller gets the remaining
        // callbacks.
        this.listener = listener;
        if (!isScanning) {
            isScanning = true;
            pendingTasks.getAndSet(0);
            ThreadPoolManager.executeIo(() -> startScan(listener));
        }

        if (isNotifyPending) {
            // Without this, a listener arriving after the finish would never get onScanFinished.
            handler.sendEmptyMessage(1);
        }
    }

    public void removeImages(Set<ImageInfo> images) {
        imageInfos.removeAll(images);
    }

    private void startScan(ImageScanListener listener) {
        // If the folder is missing, the method returns before onScanStarted and no finish message
        // is ever scheduled.
        rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android");
        if (!rootDir.exists()) {
            return;
        }

        // Cleared on the IO thread before the walk, so results from a previous scan are dropped.
        imageInfos.clear();

        handler.post(() -> {
            if (listener != null) {
                listener.onScanStarted();
            }
        });
        scanDirectory(rootDir.getAbsolutePath());
    }

    public final void scanDirectory(String dirPath) {
        // Restarted on every directory visit, as addIfImage does for every file.
        scheduleNotify();
        File file = new File(dirPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null for an unreadable directory, which is then skipped.
            if (files == null) {
                return;
            }
            for (File child : files) {
                if (child.isDirectory()) {
                    scanSubDirectory(dirPath, child.getName());
                } else {
                    addIfImage(child);
                }
            }
        } else {
            addIfImage(file);
        }
    }

    public final void scanSubDirectory(String dir, String subDir) {
        // Above 12 counted tasks the subdirectory is walked on the current thread instead, e.g.
        // with 13 counted the next folder recurses inline.
        if (pendingTasks.get() > 12) {
            // java.io.File collapses the doubled separator, so the path resolves to the same
            // folder.
            scanDirectory(dir + "//" + subDir);
        } else {
            pendingTasks.getAndIncrement();
            try {
                ThreadPoolManager.executeIo(() -> scanPath(dir, subDir));
            } catch (Throwable ignore) {

            }
        }
    }

    private void scanPath(String dir, String path) {
        scanDirectory(dir + "//" + path);
    }

    public final void scheduleNotify() {
        // Removing first leaves one pending message, which fires 1000 ms after the latest visit.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1_000);
    }

    public final void addIfImage(File file) {
        scheduleNotify();
        HSCommonFileCache fileCache = new HSCommonFileCache(file);
        // OO0() runs before oo0() and o0() are read.
        fileCache.OO0();
        // Files whose oo0() exceeds maxPhotoSizeKB * 1024 are skipped, e.g. 10240 for a limit of
        // 10.
        if (fileCache.oo0() > maxPhotoSizeKB * 1024L) {
            return;
        }
        String extension = fileCache.o0();
        if (!imageExtensionList.contains(extension)) {
            return;
        }

        // Size, modification time and path come from the File itself.
        ImageInfo info = new ImageInfo(file.length(), file.lastModified(), file.getAbsolutePath());
        imageInfos.add(info);
        // Posted so the listener is called on the main thread.
        handler.post(() -> notifyImageFound(info));
    }

    private void notifyImageFound(ImageInfo info) {
        if (listener != null) {
            listener.onImageFound(info);
        }
    }

    /**
     * The nested holder class is initialized, and the instance created, on the first getInstance
     * call.
     */
    public static class SingletonHolder {
        public static ImageScanner getInstance() {
            return instance;
        }

        public static final ImageScanner instance = new ImageScanner();
    }

    /**
     * All three callbacks are delivered on the main thread.
     */
    public interface ImageScanListener {

        void onImageFound(ImageInfo image);

        void onScanStarted();

        void onScanFinished(List<ImageInfo> imageFiles);
    }
}
