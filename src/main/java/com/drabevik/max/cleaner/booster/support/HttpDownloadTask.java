/*
 * The connection's listeners write each chunk to the output file, which is opened when the first
 * chunk arrives, and then post progress or the result to the main-thread handler. The cancelled
 * flag is checked before writing and again inside each posted runnable, so a callback already
 * queued when cancel() runs is dropped. Writing and closing share the task's lock, so cancel
 * cannot close the stream in the middle of a write.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads a URL with GET into a file on a background thread (an HttpConnection). Progress, with
 * the bytes read so far and the size the server gave (-1 when unknown), and the result are
 * delivered on the main thread; nothing is delivered after cancel.
 */
public class HttpDownloadTask {

    public interface ProgressListener {
        void onProgress(HttpDownloadTask task, byte[] buffer, long numOfBytesRead, long fileSize);
    }

    public interface ResultListener {
        void onSucceeded(HttpDownloadTask task);

        void onFailed(HttpDownloadTask task, DownloadError error);
    }

    public final HttpConnection connection;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public File outputFile;
    public ProgressListener progressListener;
    public ResultListener resultListener;
    /**
     * Opened on the first chunk and set back to null once closed; guarded by the task's lock.
     */
    public OutputStream output;
    /**
     * Volatile because cancel() runs on the caller's thread while connection callbacks and
     * main-thread runnables read it.
     */
    public volatile boolean cancelled;

    public HttpDownloadTask(String url) {
        connection = new HttpConnection(url);
    }

    public void setOutputFile(File file) {
        outputFile = file;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void start() {
        connection.setDataReceivedListener(new HttpConnection.DataReceivedListener() {
            @Override
            public void onDataReceived(HttpConnection c, byte[] data, long bytesWritten, long bytesTotal) {
                try {
                    synchronized (HttpDownloadTask.this) {
                        if (cancelled) {
                            return;
                        }
                        // With no output file, chunks are only passed to the progress listener,
                        // not saved.
                        if (output == null && outputFile != null) {
                            output = new FileOutputStream(outputFile);
                        }
                        if (output != null) {
                            output.write(data);
                        }
                    }
                } catch (IOException e) {
                    // A write failure stops the connection and reports failure with code -1 and
                    // the exception's message ("null" when it has none).
                    connection.cancel();
                    fail(new DownloadError(-1, String.valueOf(e.getMessage())));
                    return;
                }
                // Progress is posted after the write, outside the lock, with the same chunk array
                // that was just written.
                handler.post(() -> {
                    if (!cancelled && progressListener != null) {
                        progressListener.onProgress(HttpDownloadTask.this, data, bytesWritten, bytesTotal);
                    }
                });
            }
        });
        connection.setFinishedListener(new HttpConnection.FinishedListener() {
            @Override
            public void onFinished(HttpConnection c) {
                if (!c.isSucceeded()) {
                    // An unsuccessful finish reports the response code with an empty message.
                    fail(new DownloadError(c.getResponseCode(), ""));
                    return;
                }
                // Closed before success is posted, so the file is fully written and closed when
                // onSucceeded runs.
                closeOutput();
                handler.post(() -> {
                    if (!cancelled && resultListener != null) {
                        resultListener.onSucceeded(HttpDownloadTask.this);
                    }
                });
            }

            @Override
            public void onFailed(HttpConnection c, ConnectionError error) {
                fail(new DownloadError(error.code, error.message));
            }
        });
        connection.startAsync();
    }

    private void fail(DownloadError error) {
        // Closing first means a partial file is already closed when the listener hears of the
        // failure.
        closeOutput();
        handler.post(() -> {
            if (!cancelled && resultListener != null) {
                resultListener.onFailed(HttpDownloadTask.this, error);
            }
        });
    }

    private synchronized void closeOutput() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
            }
            // Setting it to null makes later calls to closeOutput do nothing.
            output = null;
        }
    }

    /**
     * Stops the download and closes the file; the connection reports nothing more.
     */
    public void cancel() {
        // Set before stopping the connection, so a chunk that arrives meanwhile is not written.
        cancelled = true;
        connection.cancel();
        closeOutput();
    }
}
