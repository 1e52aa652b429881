/*
 * Result of one network request: either a success value with its cache entry, or a RequestError,
 * never both from these constructors. sentTime is taken from the entry's timestamp or the error's
 * raw response timestamp. Cache and network times are set later through the chaining setters.
 * ResponseListener receives the response on either path.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;

public class NetworkResponse<T>
{
    public final RequestError error;
    public Map<String, Object> extras;
    /**
     * Cache entry of a successful response, null for errors; header lookups read from it.
     */
    public final Cache.Entry networkRequest;
    public final T result;

    public long cacheTime;
    public boolean cancelled;
    public long networkTime;
    public long sentTime;

    /**
     * Factory helpers that match the two constructors.
     */
    public static <T> NetworkResponse<T> error(final RequestError requestError) {
        return new NetworkResponse<T>(requestError);
    }

    public static <T> NetworkResponse<T> success(final T t, final Cache.Entry entry) {
        return new NetworkResponse<T>(t, entry);
    }

    public NetworkResponse(final T result, final Cache.Entry networkRequest) {
        this.cancelled = false;
        this.cacheTime = 0L;
        this.networkTime = 0L;
        this.sentTime = 0L;
        this.result = result;
        this.networkRequest = networkRequest;
        this.error = null;
        // Without an entry, sentTime stays 0.
        if (networkRequest != null) {
            this.sentTime = networkRequest.timestamp;
        }
    }

    public NetworkResponse setCacheTime(final long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public NetworkResponse setNetworkTime(final long networkTime) {
        this.networkTime = networkTime;
        return this;
    }

    public NetworkResponse(final RequestError error) {
        this.cancelled = false;
        this.cacheTime = 0L;
        this.networkTime = 0L;
        this.sentTime = 0L;
        this.result = null;
        this.networkRequest = null;
        this.error = error;
        // sentTime comes from the raw response carried by the error, if there is one.
        if (0L == 0L && error != null && error.rawResponse != null) {
            this.sentTime = error.rawResponse.timestamp;
        }
    }

    /**
     * Success is judged only by the absence of an error, so a success with a null result still
     * counts.
     */
    public boolean isSuccess() {
        return this.error == null;
    }

    public String getHeader(final String name, @Nullable final String defaultValue) {
        // The default is returned when there is no entry, no header map, or no value for name.
        String value = defaultValue;
        if (this.networkRequest != null) {
            if (this.networkRequest.responseHeaders == null) {
                value = defaultValue;
            }
            else {
                final String header = this.networkRequest.responseHeaders.get(name);
                value = defaultValue;
                if (header != null) {
                    return header;
                }
            }
        }
        return value;
    }

    @Nullable
    public Object getExtra(final String key) {
        // An empty key or a missing extras map gives null.
        if (!TextUtils.isEmpty(key) && this.extras != null) {
            return this.extras.get(key);
        }
        return null;
    }

    public interface ResponseListener<T> {
        void onErrorResponse(final NetworkResponse<T> response);

        void onResponse(final NetworkResponse<T> response);
    }
}
