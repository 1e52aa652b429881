package com.drabevik.max.cleaner.booster.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Connection abstraction whose configuration, header and stream methods carry the names used by
 * java.net.HttpURLConnection, plus two methods that open it for a URL and an HTTP method.
 */
public interface HttpConnection2 {
    void openConnection(String url, HttpUtils.Method method, String proxyHost, int proxyPort);

    void openConnection(String url, HttpUtils.Method method);

    Map<String, List<String>> getResponseHeaders();

    String getHeaderField(String name);

    void setUseCaches(boolean useCaches);

    void setDoOutput(boolean doOutput);

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void disconnect();

    InputStream getErrorStream();

    void setConnectTimeout(int timeoutMillis);

    void setRequestProperty(String key, String value);

    String getResponseMessage() throws IOException;

    int getResponseCode() throws IOException;

    int getHeaderFieldInt(String name, int defaultValue);

    String getRequestProperty(String key);

    void setReadTimeout(int timeoutMillis);

    void setInstanceFollowRedirects(boolean followRedirects);

}
