package com.drabevik.max.cleaner.booster.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Connection abstraction whose configuration, header and stream methods carry the names used by
 * java.net.HttpURLConnection, plus two submit methods that report through HttpRequest.Listener.
 */
public interface HttpConnection2 {
    void submitTask(String url, HttpRequest.Listener listener, String bodyPayload, int timeoutMillis);

    void submitTaskWithListener(String url, HttpRequest.Listener listener);

    Map<String, List<String>> getResponseHeaders();

    String getHeaderField(String name);

    void setUseCaches(boolean useCaches);

    void setDoInput(boolean doInput);

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void disconnect();

    InputStream getErrorStream();

    void setConnectTimeout(int timeoutMillis);

    void setRequestProperty(String key, String value);

    String getResponseMessage() throws IOException;

    int getResponseCode() throws IOException;

    int getHeaderFieldInt(String name, int defaultValue);

    String getHeaderFieldValue(String headerName);

    void setReadTimeout(int timeoutMillis);

    void setInstanceFollowRedirects(boolean followRedirects);

}
