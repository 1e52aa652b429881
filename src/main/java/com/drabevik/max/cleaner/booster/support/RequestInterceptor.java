/*
 * A call-chain step that opens a new stream for the current request through the chain's
 * StreamAllocator. The method flag passed is true for every method other than "GET". It then
 * proceeds with the request, allocation, codec and connection. The chain must be a RealCallChain;
 * any other type makes the cast throw ClassCastException.
 */
package com.drabevik.max.cleaner.booster.support;

import java.io.IOException;

/** Opens a stream for the request and passes it on down the chain. */
public final class RequestInterceptor implements CallInterceptor {
    public final HttpClient client;

    public RequestInterceptor(HttpClient client) {
        this.client = client;
    }


    @Override
    public HttpResponse intercept(CallInterceptor.Chain chain) throws IOException {
        RealCallChain realChain = (RealCallChain) chain;
        Request request = realChain.request();
        StreamAllocator streamAllocation = realChain.streamAllocation();
        StreamCodec httpCodec = streamAllocation.newStream(client, chain, !request.method().equals("GET"));
        HttpConnection connection = streamAllocation.connection();


        return realChain.proceed(request, streamAllocation, httpCodec, connection);
    }
}
