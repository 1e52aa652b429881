package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.bridazo.test.module.safebox.FileInfo;
import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The safe box's files. Hiding moves a photo or video into the app's private storage (files/safe_box/Photo
 * or Video) and out of the gallery's index, remembering where it came from; unhiding moves it back
 * there. The hidden files are listed in groups by day, newest first.
 */
public class SafeBoxManager {
    private static final List<String> PHOTO_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "ts");

    private static SafeBoxManager instance;

    private final Map<String, List<FileGroup>> groupCache = new HashMap<>();

    public static synchronized SafeBoxManager getInstance() {
        if (instance == null) {
            instance = new SafeBoxManager();
        }
        return instance;
    }

    /**
     * Whether the box opens only with its password.
     */
    public boolean isLockSet() {
        return SafeBoxUtils.isProtectEnabled();
    }

    public void setLockPassword(String password, int type) {
        SafeBoxPasswordManager.getInstance().savePassword(password, type);
    }

    /**
     * "Photo" or "Video" by the file's extension, null for other files.
     */
    public static String getFileType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return PHOTO_EXTENSIONS.contains(extension) ? "Photo" : VIDEO_EXTENSIONS.contains(extension) ? "Video" : null;
    }

    private static Context getContext() {
        return HSApplication.getContext();
    }

    private static File getBoxDirectory(String fileType) {
        return new File(getContext().getFilesDir(), "safe_box/" + fileType);
    }

    /** Hidden file's path to the path it came from. */
    private static SharedPreferences getOrigins() {
        return getContext().getSharedPreferences("optimizer_safe_box_origins", Context.MODE_PRIVATE);
    }

    public List<FileGroup> getPhotoGroups() {
        return getGroups("Photo");
    }

    public List<FileGroup> getVideoGroups() {
        return getGroups("Video");
    }

    public synchronized List<FileGroup> getGroups(String fileType) {
        List<FileGroup> groups = groupCache.get(fileType);
        if (groups != null) {
            return groups;
        }
        groups = new ArrayList<>();
        File[] files = getBoxDirectory(fileType).listFiles();
        List<File> sorted = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        FileGroup group = null;
        for (File file : sorted) {
            String title = DateFormat.getMediumDateFormat(getContext()).format(file.lastModified());
            if (group == null || !group.title.equals(title)) {
                group = new FileGroup(title);
                groups.add(group);
            }
            group.files.add(new FileInfo(file.getAbsolutePath()));
        }
        groupCache.put(fileType, groups);
        return groups;
    }

    /**
     * Moves a photo or video into the box. False when it is neither, or can't be moved.
     */
    public synchronized boolean hideFile(String path) {
        File source = new File(path);
        String fileType = getFileType(path);
        if (fileType == null || !source.isFile()) {
            return false;
        }
        File target = freeFile(getBoxDirectory(fileType), source.getName());
        if (!move(source, target)) {
            return false;
        }
        getOrigins().edit().putString(target.getAbsolutePath(), source.getAbsolutePath()).apply();
        groupCache.clear();
        updateGallery(source.getAbsolutePath());
        return true;
    }

    /**
     * Hides the photos or videos of that type that a SEND or SEND_MULTIPLE intent carries.
     */
    public int hideSharedFiles(Intent intent, String fileType) {
        List<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            List<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (streams != null) {
                uris.addAll(streams);
            }
        }
        int count = 0;
        for (Uri uri : uris) {
            String path = getPath(uri);
            if (path != null && fileType.equals(getFileType(path)) && hideFile(path)) {
                count++;
            }
        }
        return count;
    }

    private static String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Moves the file back to where it came from, and back into the gallery.
     */
    public synchronized boolean unhideFile(FileInfo fileInfo) {
        String origin = getOrigins().getString(fileInfo.path, null);
        if (TextUtils.isEmpty(origin)) {
            return false;
        }
        File target = new File(origin);
        target = freeFile(target.getParentFile(), target.getName());
        if (!move(new File(fileInfo.path), target)) {
            return false;
        }
        getOrigins().edit().remove(fileInfo.path).apply();
        groupCache.clear();
        updateGallery(target.getAbsolutePath());
        return true;
    }

    public synchronized boolean deleteFile(FileInfo fileInfo) {
        getOrigins().edit().remove(fileInfo.path).apply();
        groupCache.clear();
        return new File(fileInfo.path).delete();
    }

    /**
     * Photos or videos on the shared storage, outside hidden folders and apps' data, newest first:
     * what may be hidden.
     */
    public List<String> getGalleryFiles(String fileType) {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), fileType, found);
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        List<String> paths = new ArrayList<>();
        for (File file : found) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static void collect(File directory, String fileType, List<File> found) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".") || child.getName().equals("Android")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, fileType, found);
            } else if (fileType.equals(getFileType(child.getName()))) {
                found.add(child);
            }
        }
    }

    /** Drops the lists read so far; they are read again when next asked for. */
    public synchronized void release() {
        groupCache.clear();
    }

    /** A file of that name in the folder, or with a number before its extension if that is taken. */
    private static File freeFile(File directory, String name) {
        File file = new File(directory, name);
        int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
        for (int i = 1; file.exists(); i++) {
            file = new File(directory, name.substring(0, dot) + "(" + i + ")" + name.substring(dot));
        }
        return file;
    }

    private static boolean move(File source, File target) {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (source.renameTo(target)) {
            return true;
        }
        // Across file systems a rename fails: copy, keep the time, then delete the source.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        target.setLastModified(source.lastModified());
        if (!source.delete()) {
            target.delete();
            return false;
        }
        return true;
    }

    /** Has the gallery scan the path again: a file gone from there leaves the gallery, one back joins it. */
    private static void updateGallery(String path) {
        MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
    }
}
