/*
 * HTTP helpers over HttpURLConnection. openConnection only configures a connection; nothing is
 * sent until a response is asked for. download uses it to stream a GET reply into a file and
 * reports every failure as null instead of throwing.
 */
package com.jaldano.risk.network;

import android.text.TextUtils;

import com.jaldano.risk.config.RiskConfig;
import com.jaldano.risk.util.IOUtils;
import com.jaldano.risk.util.RiskLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpUtils {
    private HttpUtils() {
    }

    /**
     * Opens a connection with the timeouts and headers given; an empty method means GET.
     */
    public static HttpURLConnection openConnection(URL url, int connectTimeout, int readTimeout,
                                                   Map<String, String> headers, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // A null or empty method falls back to GET.
        conn.setRequestMethod(TextUtils.isEmpty(method) ? "GET" : method);
        // Headers are optional; a null map sends only the connection's defaults.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }

    /**
     * Downloads url into path. Returns path, or null when the download fails.
     */
    public static String download(RiskConfig config, String url, String path) {
        HttpURLConnection conn = null;
        try {
            // The one config timeout serves as both the connect and the read timeout, and the
            // config's connection settings become the request headers.
            conn = openConnection(new URL(url), config.getTimeout(), config.getTimeout(), config.getConnectionConfig(), "");
            // getResponseCode sends the request; any status other than 200 returns null before a
            // file is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Both streams are closed before path is returned, so the file is complete when the
            // caller sees it.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                IOUtils.copy(in, out);
            }
            return path;
        } catch (IOException e) {
            RiskLog.e("download " + e.getMessage());
            return null;
        } finally {
            // Runs for the success, non-200 and error paths alike, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
