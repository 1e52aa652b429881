/*
 * Adapts an HttpConnection to the LoadTask lifecycle. Listeners set in the constructor turn byte
 * counts into progress and completion into success or failure. cancel stops both the task and the
 * connection, and onStart fails at once for an empty URL instead of connecting.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import java.net.HttpURLConnection;

/**
 * A downloader for a given URL string.
 */
public class UrlDownloader extends LoadTask {

    public final HttpConnection downloader;
    public final String url;

    public UrlDownloader(String url) {
        this(new HttpConnection(url));
    }

    public UrlDownloader(HttpConnection queryDownloader) {
        this.url = queryDownloader.getUrl();
        this.downloader = queryDownloader;
        downloader.setDataReceivedListener(new HttpConnection.DataReceivedListener() {
            @Override
            public void onDataReceived(HttpConnection downloader, byte[] data, long bytesWritten, long bytesTotal) {
                float progress;
                // An unknown or zero total reports 0; otherwise the ratio is clamped at 1, so 512
                // of 2048 bytes gives 0.25.
                if (bytesTotal <= 0) {
                    progress = 0F;
                } else {
                    progress = bytesWritten >= bytesTotal ? 1F : (float) bytesWritten / (float) bytesTotal;
                }
                notifyProgress(progress);
            }
        });
        downloader.setFinishedListener(new HttpConnection.FinishedListener() {
            @Override
            public void onFinished(HttpConnection downloader) {
                // finished is set before either notification is sent.
                finished = true;
                int statusCode = downloader.getResponseCode();
                if (downloader.isSucceeded()) {
                    notifySuccess();
                } else {
                    // A completed but unsuccessful response fails with its status code and an
                    // empty message.
                    notifyFailure(new ConnectionError(statusCode, ""));
                }
            }

            @Override
            public void onFailed(HttpConnection downloader, ConnectionError error) {
                notifyFailure(error);
            }
        });
    }

    @Override
    public void onStart() {
        Logger.log(url);
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL fails with 404 and "url empty" without starting the connection.
            notifyFailure(new ConnectionError(HttpURLConnection.HTTP_NOT_FOUND, "url empty"));
        } else {
            downloader.startAsync();
        }
    }

    @Override
    public void cancel() {
        // The base task is cancelled before the connection.
        super.cancel();
        downloader.cancel();
    }
}
