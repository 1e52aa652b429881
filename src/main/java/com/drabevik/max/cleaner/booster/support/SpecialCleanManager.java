/*
 * Holds one shared instance with a lazily made LiveData of CleanRecord and a LiveData of
 * ScanResult for each clean type. startClean marks the type as scanning on the caller's thread. It
 * then walks the type's folders under external storage on a single worker thread, which posts the
 * files it finds and then the finished state. The filter, check and delete calls change the last
 * posted record in place and set the same object again to wake observers, so they must run on the
 * main thread. Exports share the worker, so they queue behind a running scan.
 */
package com.drabevik.max.cleaner.booster.support;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import com.bridazo.test.module.specificclean.SpecialCleanUtils;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;
import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The QQ cleaner's work, by clean type: the scan of the type's folders, the check state, the
 * time range on show, deleting the checked files and exporting them. Each type's files are posted
 * as a CleanRecord, and where its scan stands as a ScanResult.
 */
public class SpecialCleanManager {
    private static final SpecialCleanManager INSTANCE = new SpecialCleanManager();

    /**
     * Entries are made on first request and never removed, so a type's observers keep the same
     * LiveData across scans.
     */
    private final SparseArray<MutableLiveData<CleanRecord>> records = new SparseArray<>();
    private final SparseArray<MutableLiveData<ScanResult>> scanStates = new SparseArray<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static SpecialCleanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because the worker thread also calls this from startClean's task while the UI
     * may ask for the same type.
     */
    public synchronized MutableLiveData<CleanRecord> getCleanLiveData(@QQCleanUtils.CleanType int type) {
        MutableLiveData<CleanRecord> liveData = records.get(type);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            records.put(type, liveData);
        }
        return liveData;
    }

    public synchronized MutableLiveData<ScanResult> getScanState(@QQCleanUtils.CleanType int type) {
        MutableLiveData<ScanResult> liveData = scanStates.get(type);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            scanStates.put(type, liveData);
        }
        return liveData;
    }

    /** Scans the type's folders. */
    public void startClean(@QQCleanUtils.CleanType final int type) {
        // setValue must run on the main thread, so startClean must be called from there; the
        // worker only uses postValue.
        getScanState(type).setValue(new ScanResult(ScanResult.STATE_SCANNING, null));
        worker.execute(() -> {
            List<CleanCategory> found = new ArrayList<>();
            // EXTENSIONS and FOLDERS are both indexed by type, so the type must be a valid index
            // into each. An empty extension list lets every file through in collect.
            List<String> extensions = Arrays.asList(QQCleanUtils.EXTENSIONS[type]);
            for (String folder : QQCleanUtils.FOLDERS[type]) {
                collect(new File(Environment.getExternalStorageDirectory(), folder), extensions, found);
            }
            // A fresh record built from new CleanCategory objects replaces the old one, so check
            // flags set on the previous scan's items do not carry over.
            getCleanLiveData(type).postValue(new CleanRecord(found, System.currentTimeMillis()));
            getScanState(type).postValue(new ScanResult(ScanResult.STATE_FINISHED, null));
        });
    }

    private static void collect(File dir, List<String> extensions, List<CleanCategory> found) {
        // listFiles gives null for a missing path, a plain file or an unreadable folder; that
        // branch is skipped and the rest of the scan goes on.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, extensions, found);
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                // lastIndexOf returns -1 when there is no dot, so the whole lowercased name
                // becomes the extension. "IMG.JPG" gives "jpg" and "a.tar.gz" gives "gz".
                String extension = name.substring(name.lastIndexOf('.') + 1);
                if (extensions.isEmpty() || extensions.contains(extension)) {
                    found.add(new CleanCategory(child));
                }
            }
        }
    }

    /** Shows another time range; check states stay. */
    public void setTimeFilter(@QQCleanUtils.CleanType int type, @SpecialCleanUtils.TimeType int timeType) {
        CleanRecord record = getCleanLiveData(type).getValue();
        if (record != null) {
            // Nothing happens before the first scan has posted a record.
            record.timeFilter = timeType;
            getCleanLiveData(type).setValue(record);
        }
    }

    /** The check state of a file changed. */
    public void notifyChanged(@QQCleanUtils.CleanType int type) {
        // Setting the same object again is enough to make LiveData notify active observers, but it
        // relies on the caller having already changed the record in place.
        getCleanLiveData(type).setValue(getCleanLiveData(type).getValue());
    }

    /** Checks every file of the time range on show, or unchecks them when all are checked. */
    public void cancelClean(@QQCleanUtils.CleanType int type) {
        CleanRecord record = getCleanLiveData(type).getValue();
        if (record == null) {
            return;
        }
        CleanGroup group = record.getTotalGroup();
        // If any item is unchecked, all become checked; only when every item is checked do all
        // become unchecked.
        boolean check = !group.isAllChecked();
        for (CleanCategory item : group.items) {
            item.checked = check;
        }
        notifyChanged(type);
    }

    /** Deletes the checked files of the time range on show. */
    public void pauseClean(@QQCleanUtils.CleanType int type) {
        CleanRecord record = getCleanLiveData(type).getValue();
        if (record == null) {
            return;
        }
        List<CleanCategory> deleted = new ArrayList<>();
        for (CleanCategory item : record.getTotalGroup().getChecked()) {
            // A file counts as removed when delete succeeds or the file is already gone, so
            // entries deleted elsewhere are dropped too. Files still present after a failed delete
            // stay in the record.
            if (item.file.delete() || !item.file.exists()) {
                deleted.add(item);
            }
        }
        record.remove(deleted);
        notifyChanged(type);
    }

    /**
     * Copies the checked files to the QQExport folder and tells the media store of them as
     * pictures or videos; the LiveData counts from 0 to 100.
     */
    public MutableLiveData<Integer> startScan(List<CleanCategory> items, final boolean isImage) {
        final MutableLiveData<Integer> progress = new MutableLiveData<>(0);
        // Wraps a copy of the list, so items added to or removed from the caller's list later do
        // not change this export.
        final List<CleanCategory> toExport = new CleanGroup(new ArrayList<>(items)).getChecked();
        final File folder = new File(SpecialCleanUtils.getExportPath("QQExport"));
        worker.execute(() -> {
            folder.mkdirs();
            List<String> exported = new ArrayList<>();
            for (int i = 0; i < toExport.size(); i++) {
                File target = new File(folder, toExport.get(i).file.getName());
                if (copy(toExport.get(i).file, target)) {
                    exported.add(target.getAbsolutePath());
                }
                // Integer percent of files handled, failed copies included: with 3 files it posts
                // 33, 66 and then 100.
                progress.postValue((i + 1) * 100 / toExport.size());
            }
            // With nothing to export the loop never runs, so 100 is posted here to finish the
            // progress.
            if (toExport.isEmpty()) {
                progress.postValue(100);
            }
            String mimeType = isImage ? "image/*" : "video/*";
            String[] mimeTypes = new String[exported.size()];
            // scanFile takes one MIME type for each path, so the array matches the number of
            // copied files and holds the same type throughout.
            Arrays.fill(mimeTypes, mimeType);
            MediaScannerConnection.scanFile(HSApplication.o0(), exported.toArray(new String[0]), mimeTypes, null);
        });
        return progress;
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
