package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes photos into the photo recycle bin: the file moves into the app's RecycleBin folder and
 * its first path is kept, so the bin (PhotoRecycleBinActivity) can restore it or erase it for good.
 */
public class FileDeleter {

    public static File getBinDir() {
        File dir = new File(HSApplication.getContext().getFilesDir(), "RecycleBin");
        dir.mkdirs();
        return dir;
    }

    public static SharedPreferences getRecords() {
        return HSApplication.getContext().getSharedPreferences("photo_recycle_bin", Context.MODE_PRIVATE);
    }

    /** Moves the file into the bin; true when it left its place. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        File binned = new File(getBinDir(), System.currentTimeMillis() + "_" + file.getName());
        if (!move(file, binned)) {
            return false;
        }
        getRecords().edit().putString(binned.getName(), path).apply();
        return true;
    }

    /** The binned files, newest first. */
    public static List<File> getBinnedFiles() {
        List<File> files = new ArrayList<>();
        for (String name : getRecords().getAll().keySet()) {
            files.add(new File(getBinDir(), name));
        }
        java.util.Collections.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
        return files;
    }

    /** Puts a binned file back where it was deleted from. */
    public static boolean restore(File binned) {
        String path = getRecords().getString(binned.getName(), null);
        if (path == null) {
            return false;
        }
        File target = new File(path);
        target.getParentFile().mkdirs();
        if (!move(binned, target)) {
            return false;
        }
        getRecords().edit().remove(binned.getName()).apply();
        return true;
    }

    /** Deletes a binned file for good. */
    public static void erase(File binned) {
        binned.delete();
        getRecords().edit().remove(binned.getName()).apply();
    }

    public static boolean move(File from, File to) {
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            to.delete();
            return false;
        }
        if (!from.delete()) {
            to.delete();
            return false;
        }
        return true;
    }
}
