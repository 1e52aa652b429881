package com.drabevik.max.cleaner.booster.support;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for a RequestQueue: method and URL, whether its answer may be cached, and how the answer
 * is parsed and handed to its listener. Requests run in the order they were added.
 */
public abstract class Request<T> implements Comparable<Request<T>> {
    public final String method;
    public String url;
    public final NetworkResponse.ResponseListener<T> listener;
    public final List<String> markers = new ArrayList<>();
    public RequestQueue requestQueue;
    public int sequence;
    public long startTime;
    public boolean shouldCache = true;
    public volatile boolean canceled;

    public Request(String method, String url, NetworkResponse.ResponseListener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public String method() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCacheKey() {
        return method + ":" + url;
    }

    public void setStartTime() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void addMarker(String marker) {
        markers.add(marker);
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Turns the server's answer into this request's result, or into an error. */
    public abstract NetworkResponse<T> parseNetworkResponse(Cache.Entry answer);

    public void deliver(NetworkResponse<T> response) {
        if (listener == null) {
            return;
        }
        if (response.isSuccess()) {
            listener.onResponse(response);
        } else {
            listener.onErrorResponse(response);
        }
    }

    public void finish(String marker) {
        addMarker(marker);
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        return sequence - other.sequence;
    }
}
