/*
 * Keeps the scan's big files in one list per kind inside a single shared instance. getFileType
 * turns a file into a kind code, getFiles maps a code back to its list, the setters replace a list
 * with a copy, the delete methods drop entries and clear empties all five; scanFinished is kept
 * apart and clear leaves it as it is.
 */
package com.bridazo.test.module.bigfiles;

import android.text.format.DateUtils;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The big files that BigFilesHomeActivity's scan found, by kind, for the detail screens. A big
 * file has at least MIN_SIZE bytes and lies outside the apps' own data folders. Kinds: 0 video,
 * 1 document, 2 audio, 5 image by extension; 4 rarely used, any other file not changed for
 * RARELY_USED_DAYS; -1 the rest.
 */
public class BigFilesDataManager {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public static final long MIN_SIZE = 10L * 1024 * 1024;
    /**
     * Multiplied by DAY_IN_MILLIS in getFileType, 30 days come to 2,592,000,000 ms, computed as a
     * long.
     */
    public static final long RARELY_USED_DAYS = 30;
    /**
     * The lists are lower case and fixed-size, and no extension appears in two of them, so the
     * order of the checks in getFileType never changes a kind.
     */
    public static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "rmvb");
    public static final List<String> DOCUMENT = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "zip", "rar", "7z", "apk");
    public static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "m4a", "flac", "ogg", "amr", "wma");
    public static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");

    public static final BigFilesDataManager INSTANCE = new BigFilesDataManager();

    public List<HSCommonFileCache> videoFiles = new ArrayList<>();
    public List<HSCommonFileCache> imageFiles = new ArrayList<>();
    public List<HSCommonFileCache> audioFiles = new ArrayList<>();
    public List<HSCommonFileCache> documentFiles = new ArrayList<>();
    public List<HSCommonFileCache> rarelyUsedFiles = new ArrayList<>();
    public boolean scanFinished;

    public static BigFilesDataManager getInstance() {
        return INSTANCE;
    }

    /** The paths the scan skips. */
    public List<String> getSkippedPaths() {
        return Arrays.asList("/Android/data/", "/Android/obb/");
    }

    public int getFileType(HSCommonFileCache file) {
        // Lower-casing with Locale.ROOT makes the lookup case-insensitive the same way under every
        // device locale, so "MP4" matches "mp4".
        String extension = file.o0().toLowerCase(Locale.ROOT);
        if (VIDEO.contains(extension)) {
            return 0;
        } else if (DOCUMENT.contains(extension)) {
            return 1;
        } else if (AUDIO.contains(extension)) {
            return 2;
        } else if (IMAGE.contains(extension)) {
            return 5;
        } else if (System.currentTimeMillis() - new File(file.ooo()).lastModified() > RARELY_USED_DAYS * DateUtils.DAY_IN_MILLIS) {
            return 4;
        }
        return -1;
    }

    public String getMimeType(HSCommonFileCache file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.o0().toLowerCase(Locale.ROOT));
        // MimeTypeMap gives null for an extension it does not know, and the result then falls back
        // to the wildcard type.
        return type != null ? type : "*/*";
    }

    public List<HSCommonFileCache> getFiles(int fileType) {
        switch (fileType) {
            case 0:
                return videoFiles;
            case 1:
                return documentFiles;
            case 2:
                return audioFiles;
            case 4:
                return rarelyUsedFiles;
            // Every code other than 0, 1, 2 and 4 lands here, so both 5 and -1 return the image
            // list.
            default:
                return imageFiles;
        }
    }

    public boolean isEmpty(int fileType) {
        return getFiles(fileType).isEmpty();
    }

    public List<HSCommonFileCache> getVideoFiles() {
        return videoFiles;
    }

    public List<HSCommonFileCache> getImageFiles() {
        return imageFiles;
    }

    public List<HSCommonFileCache> getAudioFiles() {
        return audioFiles;
    }

    public List<HSCommonFileCache> getDocumentFiles() {
        return documentFiles;
    }

    public List<HSCommonFileCache> getRarelyUsedFiles() {
        return rarelyUsedFiles;
    }

    public void setVideoFiles(List<HSCommonFileCache> files) {
        // Copying keeps later changes to the caller's list out of this one, and lets the delete
        // methods shrink it even when a fixed-size list was passed in.
        videoFiles = new ArrayList<>(files);
    }

    public void setImageFiles(List<HSCommonFileCache> files) {
        imageFiles = new ArrayList<>(files);
    }

    public void setAudioFiles(List<HSCommonFileCache> files) {
        audioFiles = new ArrayList<>(files);
    }

    public void setDocumentFiles(List<HSCommonFileCache> files) {
        documentFiles = new ArrayList<>(files);
    }

    public void setRarelyUsedFiles(List<HSCommonFileCache> files) {
        rarelyUsedFiles = new ArrayList<>(files);
    }

    public void deleteVideoFiles(List<HSCommonFileCache> files) {
        videoFiles.removeAll(files);
    }

    public void deleteImageFiles(List<HSCommonFileCache> files) {
        imageFiles.removeAll(files);
    }

    public void deleteAudioFiles(List<HSCommonFileCache> files) {
        audioFiles.removeAll(files);
    }

    public void deleteDocumentFiles(List<HSCommonFileCache> files) {
        documentFiles.removeAll(files);
    }

    public void deleteRarelyUsedFiles(List<HSCommonFileCache> files) {
        rarelyUsedFiles.removeAll(files);
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }

    /** Frees the thumbnails a detail screen loaded, when it closes. */
    public void release() {
        // Glide clears its memory cache only on the main thread, so this must be called there.
        Glide.get(HSApplication.getContext()).clearMemory();
    }

    /** Forgets the scan's files. */
    public void clear() {
        // The lists are emptied in place, so a list a caller got earlier from a getter becomes
        // empty too.
        videoFiles.clear();
        imageFiles.clear();
        audioFiles.clear();
        documentFiles.clear();
        rarelyUsedFiles.clear();
    }
}
