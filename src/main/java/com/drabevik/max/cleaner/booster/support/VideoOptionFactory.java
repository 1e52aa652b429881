package com.drabevik.max.cleaner.booster.support;

import com.bytedance.msdk.api.TTVideoOption;

/**
 * Video options of a full-screen video load.
 */
public class VideoOptionFactory {
    public static TTVideoOption create(boolean startMuted) {
        return new TTVideoOption(startMuted);
    }
}
