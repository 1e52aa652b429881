package com.bridazo.test.module.specificclean.wxclean.data;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.bridazo.test.module.specificclean.wxclean.WeChatCleanActivity;
import com.drabevik.max.cleaner.booster.support.CleanFile;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The WeChat cleaner's file work and its entry: where WeChat keeps downloaded files, and the
 * guide's record.
 */
public class WeChatCleanUtils {
    /** Files WeChat downloads, under the shared storage. */
    public static final String[] DOWNLOAD_FOLDERS = {"Download/WeiXin", "tencent/MicroMsg/Download"};

    private static final String PREF_GUIDE_CLICKED = "PREF_WE_CHAT_GUIDE_CLICKED";

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(HSApplication.o0(), "optimizer_we_chat_clean");
    }

    public static void onGuideClicked() {
        prefs().putBoolean(PREF_GUIDE_CLICKED, true);
    }

    /** Whether the user has gone through the guide to the cleaner. */
    public static boolean isGuideClicked() {
        return prefs().getBoolean(PREF_GUIDE_CLICKED, false);
    }

    public static void startClean(Context context) {
        context.startActivity(new Intent(context, WeChatCleanActivity.class));
    }

    /** The list takes the given files in their place. */
    public static void updateItems(List<CleanFile> items, List<CleanFile> list) {
        items.clear();
        items.addAll(list);
    }

    /** Lists the files of the folders (WeChat's downloads, or the phone's), newest first. */
    public static void scanItems(List<CleanFile> items, String[] folders) {
        List<CleanFile> found = new ArrayList<>();
        for (String folder : folders) {
            collect(new File(Environment.getExternalStorageDirectory(), folder), found);
        }
        sortItems(found);
        updateItems(items, found);
    }

    private static void collect(File dir, List<CleanFile> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, found);
            } else {
                found.add(new CleanFile(child));
            }
        }
    }

    /** Deletes the files, then lists what is left. */
    public static void collectFiles(List<File> files, List<CleanFile> items, String[] folders) {
        for (File file : files) {
            file.delete();
        }
        scanItems(items, folders);
    }

    public static void sortItems(List<CleanFile> items) {
        Collections.sort(items, (a, b) -> Long.compare(b.lastModified, a.lastModified));
    }
}
