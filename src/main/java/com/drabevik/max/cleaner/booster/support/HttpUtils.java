package com.drabevik.max.cleaner.booster.support;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP methods and URL parsing for HttpConnection.
 */
public final class HttpUtils {

    /** The request method; its name is what HttpURLConnection.setRequestMethod takes. */
    public enum Method {
        GET,
        POST
    }

    public static URL toUrl(String url) throws MalformedURLException {
        return new URL(url);
    }
}
