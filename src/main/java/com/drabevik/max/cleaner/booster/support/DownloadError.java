package com.drabevik.max.cleaner.booster.support;

/**
 * Why a download failed: a ConnectionError (HTTP status, or -1 when none came back, and a message).
 */
public class DownloadError extends ConnectionError {

    public DownloadError(int code, String message) {
        super(code, message);
    }
}
