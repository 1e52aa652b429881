package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * What a video detail page shows when its controller has loaded it: the related news.
 */
public interface DetailVideoContract {
    void onListLoaded(List list);
}
