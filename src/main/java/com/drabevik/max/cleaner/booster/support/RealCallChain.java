/*
 * Passes a request through a list of interceptors. Each chain holds an index; proceed builds the
 * chain for the next index and hands it to the interceptor at the current one. That interceptor
 * may call proceed again with a changed request, stream allocator, codec or connection.
 */
package com.drabevik.max.cleaner.booster.support;

import java.io.IOException;
import java.util.List;

/**
 * The chain of a call's interceptors: proceed hands the request to the interceptor at index, with a
 * chain that continues at the next one.
 */
public final class RealCallChain implements CallInterceptor.Chain {
    public final List<CallInterceptor> interceptors;
    public final int index;
    public final Request request;
    public final StreamAllocator streamAllocation;
    public final StreamCodec codec;
    public final HttpConnection connection;

    public RealCallChain(List<CallInterceptor> interceptors, int index, Request request,
                         StreamAllocator streamAllocation, StreamCodec codec, HttpConnection connection) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.streamAllocation = streamAllocation;
        this.codec = codec;
        this.connection = connection;
    }

    @Override
    public Request request() {
        return request;
    }

    public StreamAllocator streamAllocation() {
        return streamAllocation;
    }

    public HttpResponse proceed(Request request, StreamAllocator streamAllocation, StreamCodec codec,
                                HttpConnection connection) throws IOException {
        // Reaching the end means the last interceptor called proceed instead of answering. With
        // three interceptors, for example, a chain at index 3 throws.
        if (index >= interceptors.size()) {
            throw new IllegalStateException("no interceptor left for " + request.getUrl());
        }
        // The new chain takes proceed's arguments rather than this chain's fields, so whatever an
        // interceptor changes reaches those after it.
        RealCallChain next = new RealCallChain(interceptors, index + 1, request, streamAllocation, codec, connection);
        return interceptors.get(index).intercept(next);
    }
}
