package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the content service's API (the service can't be had): every request fails on the
 * main thread with code -1, so pages keep what they show.
 */
public final class NewsApi {
    private static final NewsApi INSTANCE = new NewsApi();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static NewsApi getInstance() {
        return INSTANCE;
    }

    public void requestFeed(String category, ApiCallback<List<FeedItem>> callback) {
        fail(callback);
    }

    public void requestVideoDetail(String category, String videoKey, ApiCallback<VideoDetailResponse> callback) {
        fail(callback);
    }

    public void requestRelated(String category, long groupId, ApiCallback<List<FeedItem>> callback) {
        fail(callback);
    }

    public <T> void fail(final ApiCallback<T> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(-1, "content service unavailable", null);
            }
        });
    }
}
