/*
 * Wraps HttpURLConnection behind the HttpConnection2 interface and adds a simple download flow.
 * openConnection must run first, since every delegate method uses the connection it creates.
 * startAsync runs download on a new thread, which opens the connection, writes any body, streams
 * the response to dataReceivedListener in chunks and then calls finishedListener. connect builds
 * on this by gathering the chunks into resultString and passing the end to listener on the
 * caller's looper. The volatile cancelled flag, set by cancel from any thread, stops both reading
 * and further callbacks.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HttpConnection implements HttpConnection2 {
    /**
     * Null until openConnection succeeds; the delegate methods below dereference it without a
     * check.
     */
    public HttpURLConnection connection;
    public String url;
    public DataReceivedListener dataReceivedListener;
    public FinishedListener finishedListener;
    /**
     * Volatile because cancel is called from another thread while download reads on its own
     * thread.
     */
    public volatile boolean cancelled;
    /** The method startAsync and connect use; a subclass may send a body with it. */
    public HttpUtils.Method method = HttpUtils.Method.GET;
    public Listener listener;
    /**
     * Filled only by the finished path of connect; it stays empty after a failure.
     */
    public String resultString = "";

    public HttpConnection() {
    }

    /** A connection that startAsync opens for url with GET. */
    public HttpConnection(String url) {
        this.url = url;
    }

    @Override
    public void openConnection(String urlString, HttpUtils.Method method) {
        openConnection(urlString, method, "", 0);
    }

    @Override
    public void openConnection(String urlString, HttpUtils.Method method, String proxyHost, int proxyPort) {
        try {
            URL url = HttpUtils.toUrl(urlString);
            // A proxy is used only when the host is non-empty and the port is positive;
            // openConnection with two arguments passes "" and 0, so it never uses one.
            this.connection = (HttpURLConnection) (!TextUtils.isEmpty(proxyHost) && proxyPort > 0
                    ? url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)))
                    : url.openConnection());
            this.connection.setRequestMethod(method.toString());
            // Both timeouts default to 60 seconds and can be changed afterwards through the
            // setters.
            this.connection.setConnectTimeout(60000);
            this.connection.setReadTimeout(60000);
        } catch (Exception e) {
            // failures are ignored here
        }
    }

    @Override
    public void setConnectTimeout(int timeout) {
        this.connection.setConnectTimeout(timeout);
    }

    @Override
    public void setReadTimeout(int timeout) {
        this.connection.setReadTimeout(timeout);
    }

    @Override
    public void setRequestProperty(String key, String value) {
        this.connection.setRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return this.connection.getRequestProperty(key);
    }

    @Override
    public int getHeaderFieldInt(String name, int defaultValue) {
        return this.connection.getHeaderFieldInt(name, defaultValue);
    }

    @Override
    public String getHeaderField(String name) {
        return this.connection.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.connection.getHeaderFields();
    }

    @Override
    public InputStream getErrorStream() {
        return this.connection.getErrorStream();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return this.connection.getResponseMessage();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        this.connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        this.connection.setUseCaches(useCaches);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        this.connection.setDoOutput(doOutput);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    @Override
    public int getResponseCode() {
        // -1 when no valid response came back, as HttpURLConnection reports it
        try {
            return this.connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void disconnect() {
        this.connection.disconnect();
    }

    public String getUrl() {
        return url;
    }

    public void setDataReceivedListener(DataReceivedListener listener) {
        this.dataReceivedListener = listener;
    }

    public void setFinishedListener(FinishedListener listener) {
        this.finishedListener = listener;
    }

    public boolean isSucceeded() {
        int code = getResponseCode();
        // A code of 204 counts as success; 304, 404 and the -1 returned on an I/O error do not.
        return code >= 200 && code < 300;
    }

    /**
     * Opens url with GET on a background thread and reads the whole body, reporting each chunk and
     * then the end to the listeners on that thread. Nothing is reported after cancel.
     */
    public void startAsync() {
        // Every call starts a new thread and opens a new connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "HttpConnection").start();
    }

    public void download() {
        openConnection(url, method);
        if (connection == null) {
            if (!cancelled && finishedListener != null) {
                finishedListener.onFailed(this, new ConnectionError(-1, "cannot open " + url));
            }
            return;
        }
        try {
            writeBody();
            // Reading the response code sends the request, so the body must be written before this
            // point.
            int code = getResponseCode();
            // The total is -1 when the server gives no content length, and it is passed to the
            // listener that way.
            long total = connection.getContentLengthLong();
            // From 400 upward the error stream is read, so error bodies reach the listeners as
            // well; that stream may be null, in which case nothing is read.
            InputStream in = code >= 400 ? getErrorStream() : getInputStream();
            long written = 0;
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while (!cancelled && (count = in.read(buffer)) != -1) {
                        written += count;
                        if (dataReceivedListener != null) {
                            // The buffer is reused on each read, so each chunk is copied before it
                            // is handed out; written is the running total.
                            dataReceivedListener.onDataReceived(this, Arrays.copyOf(buffer, count), written, total);
                        }
                    }
                } finally {
                    in.close();
                }
            }
            // onFinished is also reached for 4xx and 5xx answers, so callers must check
            // isSucceeded to tell success from failure.
            if (!cancelled && finishedListener != null) {
                finishedListener.onFinished(this);
            }
        } catch (IOException e) {
            if (!cancelled && finishedListener != null) {
                finishedListener.onFailed(this, new ConnectionError(-1, String.valueOf(e.getMessage())));
            }
        } finally {
            // The connection is always released, whether the read succeeded, failed or was
            // cancelled.
            disconnect();
        }
    }

    /**
     * Disconnecting makes a blocked read fail; the IOException that follows is not reported
     * because cancelled is already true.
     */
    public void cancel() {
        cancelled = true;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Sends the request's body, if it has one, before the answer is read.
     */
    protected void writeBody() throws IOException {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Runs the request on a background thread and keeps the whole answer. The listener hears the
     * end on the thread that called connect.
     */
    public void connect() {
        // Callbacks are posted to the calling thread's looper, or to the main looper if that
        // thread has none.
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        // connect replaces any data or finished listener set earlier.
        setDataReceivedListener(new DataReceivedListener() {
            @Override
            public void onDataReceived(HttpConnection connection, byte[] data, long bytesWritten, long bytesTotal) {
                result.write(data, 0, data.length);
            }
        });
        setFinishedListener(new FinishedListener() {
            @Override
            public void onFinished(final HttpConnection connection) {
                // The body is decoded as UTF-8 on the worker thread, so resultString is ready
                // before listener is called.
                resultString = new String(result.toByteArray(), StandardCharsets.UTF_8);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onConnectionFinished(connection);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final HttpConnection connection, final ConnectionError error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onConnectionFailed(connection, error);
                        }
                    }
                });
            }
        });
        startAsync();
    }

    public String getResultString() {
        return resultString;
    }

    /**
     * The answer as a JSON object; an empty one when the answer is not JSON.
     */
    public JSONObject getResultJson() {
        // A body that is not a JSON object, including the empty string left after a failure, gives
        // an empty object.
        try {
            return new JSONObject(resultString);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public interface Listener {
        void onConnectionFinished(HttpConnection connection);

        void onConnectionFailed(HttpConnection connection, ConnectionError error);
    }

    public interface DataReceivedListener {
        void onDataReceived(HttpConnection connection, byte[] data, long bytesWritten, long bytesTotal);
    }

    public interface FinishedListener {
        void onFinished(HttpConnection connection);

        void onFailed(HttpConnection connection, ConnectionError error);
    }
}
