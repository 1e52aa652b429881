/*
 * start() captures the calling thread's looper (the main looper if the caller has none) and runs
 * connect() on the thread pool. It then posts back to that looper, where, unless the task was
 * cancelled, onFinished() runs and then finish(). connect() fills responseCode, responseBody and
 * errorMessage, which subclasses read in onFinished(). A failed connection leaves the code at -1
 * with errorMessage set and the body as it was.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP request run as a dispatch task: the connection runs in the background, and the result
 * comes back, through onFinished(), on the thread that started the task.
 */
public class HttpRequest extends DispatchTask {
    public enum HttpMethod {
        GET, POST
    }

    public final String url;
    public final HttpMethod method;
    @Nullable
    public final String body;
    /**
     * The HTTP status, or -1 when no answer came.
     */
    public int responseCode = -1;
    public String responseBody = "";
    @Nullable
    public String errorMessage;

    public HttpRequest(String url, HttpMethod method, @Nullable String body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    @Override
    public void start() {
        // Looper.myLooper() is null on a thread without a looper; falling back to the main looper
        // keeps the result deliverable.
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                connect();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A task cancelled while it was connecting neither reports nor finishes.
                        if (!cancelled) {
                            onFinished();
                            finish();
                        }
                    }
                });
            }
        });
    }

    public final void connect() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            // Both the connect and read timeouts are 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // A body is written only when one is given, encoded as UTF-8 JSON.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            responseCode = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, so a failure's body still
            // lands in responseBody; when that stream is null, the body stays "".
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Reads in 8 KB chunks until read returns no more bytes.
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    responseBody = bytes.toString("UTF-8");
                }
            }
        } catch (IOException | RuntimeException e) {
            // The code is reset even if a status had already arrived, for example when reading the
            // body fails after a 200.
            responseCode = -1;
            errorMessage = e.toString();
        } finally {
            if (connection != null) {
                // Disconnects on every path, including failures.
                connection.disconnect();
            }
        }
    }

    /**
     * Called with the answer (or its absence) before the dispatcher hears the task is done.
     */
    protected void onFinished() {
    }
}
