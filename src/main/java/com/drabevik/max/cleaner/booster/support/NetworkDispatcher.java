/*
 * A worker thread that loops taking requests from the shared queue and drops cancelled ones. It
 * runs the rest through Network and parses each answer, stores it in the Cache when the request
 * allows, and hands the result or error to ResponseDelivery.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.concurrent.BlockingQueue;

/**
 * Performs queued requests over the network, caches cacheable answers and posts the results.
 */
public class NetworkDispatcher extends Thread {
    public final BlockingQueue<Request<?>> queue;
    public final Network network;
    public final Cache cache;
    public final ResponseDelivery delivery;
    public volatile boolean quit;

    public NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, Cache cache,
                             ResponseDelivery delivery) {
        this.queue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        // Interrupting wakes a thread blocked in take, and the loop then sees quit and ends.
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            Request<?> request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit set simply goes back to waiting for the next request.
                continue;
            }
            if (request.isCanceled()) {
                request.finish("network-discard-cancelled");
                continue;
            }
            try {
                Cache.Entry answer = network.performRequest(request);
                NetworkResponse<?> response = request.parseNetworkResponse(answer);
                // Only a parsed response that carries its networkRequest entry is cached, under
                // the request's own cache key.
                if (request.shouldCache() && response.networkRequest != null) {
                    cache.put(request.getCacheKey(), response.networkRequest);
                }
                delivery.postResponse(request, response);
            } catch (RequestError error) {
                delivery.postError(request, error);
            }
        }
    }
}
