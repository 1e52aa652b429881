package com.drabevik.max.cleaner.booster.support;

import java.io.File;

/**
 * HttpDownloadTask under the names the speed test page uses: a target file, progress with the
 * bytes so far and the content length, and a completion that succeeds or fails.
 */
public class DownloadTask extends HttpDownloadTask {

    public interface ProgressListener {
        void onProgress(DownloadTask task, byte[] buffer, long totalBytes, long contentLength);
    }

    public interface CompletionListener {
        void onFailed(DownloadTask task, DownloadError error);

        void onCompleted(DownloadTask task);
    }

    public DownloadTask(String url) {
        super(url);
    }

    public void setTargetFile(File file) {
        setOutputFile(file);
    }

    public void setProgressListener(ProgressListener listener) {
        setProgressListener((HttpDownloadTask.ProgressListener) (task, buffer, read, size) -> listener.onProgress(this, buffer, read, size));
    }

    public void setCompletionListener(CompletionListener listener) {
        setResultListener(new ResultListener() {
            @Override
            public void onSucceeded(HttpDownloadTask task) {
                listener.onCompleted(DownloadTask.this);
            }

            @Override
            public void onFailed(HttpDownloadTask task, DownloadError error) {
                listener.onFailed(DownloadTask.this, error);
            }
        });
    }
}
