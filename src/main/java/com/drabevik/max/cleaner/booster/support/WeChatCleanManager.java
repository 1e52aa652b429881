package com.drabevik.max.cleaner.booster.support;

import java.util.Collections;
import java.util.List;

/**
 * The WeChat cleaner's parts: the app junk of WeChat (by WeChatJunkScanner's categories) and the
 * kinds of WeChat files it lists, each a CleanWorker with its detail type.
 */
public class WeChatCleanManager {
    public static final int TYPE_DOWNLOAD = 3;

    private static final WeChatCleanManager INSTANCE = new WeChatCleanManager();

    private final WeChatJunkScanner appCleanWorker = new WeChatJunkScanner();
    private final DownloadFileCleaner downloadCleaner = new DownloadFileCleaner();

    public static WeChatCleanManager getInstance() {
        return INSTANCE;
    }

    public WeChatJunkScanner getAppCleanWorker() {
        return appCleanWorker;
    }

    public List<CleanWorker> getWorkers() {
        return Collections.singletonList(downloadCleaner);
    }

    /** The worker of a detail screen's type; only downloads have one. */
    public CleanWorker getWorker(int type) {
        return type == TYPE_DOWNLOAD ? downloadCleaner : null;
    }
}
