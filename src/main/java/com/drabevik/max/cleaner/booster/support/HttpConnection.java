package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * A thin wrapper over HttpURLConnection. Every method except openConnection uses connection
 * directly, so openConnection must have succeeded first.
 */
public class HttpConnection implements HttpConnection2 {
    public HttpURLConnection connection;

    @Override
    public void openConnection(String urlString, HttpUtils.Method method) {
        // An empty host with port 0 means a direct connection.
        openConnection(urlString, method, "", 0);
    }

    @Override
    public void openConnection(String urlString, HttpUtils.Method method, String proxyHost, int proxyPort) {
        // A proxy is used only when the host is non-empty and the port is above 0. Both timeouts
        // default to 60,000 ms. Any exception is swallowed and leaves connection as it was, null
        // on a new instance.
        try {
            URL url = HttpUtils.toUrl(urlString);
            this.connection = (HttpURLConnection) (!TextUtils.isEmpty(proxyHost) && proxyPort > 0
                    ? url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)))
                    : url.openConnection());
            this.connection.setRequestMethod(method.toString());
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
    public int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }

    @Override
    public void disconnect() {
        this.connection.disconnect();
    }
}
