package com.drabevik.max.cleaner.booster.support;

import java.io.IOException;

/**
 * Finds a connection for a call and opens a stream on it.
 */
public interface StreamAllocator {
    StreamCodec newStream(HttpClient client, CallInterceptor.Chain chain, boolean doExtensiveHealthChecks) throws IOException;

    HttpConnection connection();
}
