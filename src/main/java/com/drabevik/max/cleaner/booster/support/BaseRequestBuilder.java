/*
 * Base for fluent request builders whose setters return the subclass type T, so a chain keeps
 * subclass methods; it collects url, headers, params, tag and timeouts, and dispatchResult posts
 * the outcome to a listener.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseRequestBuilder<T extends BaseRequestBuilder> {

    public String url;
    public Map<String, String> headers;
    public Map<String, String> params;
    public Object tag;
    public int connectTimeout = 0;
    public int readTimeout = 0;

    @SuppressWarnings("unchecked")
    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String headerName, String headerValue) {
        // Maps are created lazily, so headers and params stay null until the first add;
        // LinkedHashMap keeps insertion order, and a repeated name replaces the value but keeps
        // its first position.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(headerName, headerValue);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParam(String paramName, String paramValue) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(paramName, paramValue);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setParams(Map<String, String> params) {
        // Stores the given map itself, so later addParam calls put into that same object.
        this.params = params;
        return (T) this;
    }

    public void dispatchResult(final ResultListener listener, final int code, final String body, final Throwable throwable) {
        if (listener == null) {
            return;
        }
        // Delivers through the AppExecutors handler, calling onResult and then onFinish with this
        // builder; a null listener posts nothing.
        AppExecutors.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(BaseRequestBuilder.this, code, body, throwable);
                    listener.onFinish(BaseRequestBuilder.this);
                }
            }
        });
    }
}
