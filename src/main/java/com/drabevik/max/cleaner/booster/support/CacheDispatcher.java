/*
 * Runs as a thread that takes queued requests one at a time and blocks while cacheQueue is empty.
 * A canceled request is finished and dropped. A request with an unexpired cache entry is parsed
 * from that entry and handed to delivery. Any other request moves on to networkQueue. quit sets
 * the volatile flag and interrupts the blocking take, so the loop notices the flag and stops.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.concurrent.BlockingQueue;

/**
 * Answers queued requests from the cache; a miss or an expired entry goes on to the network queue.
 */
public class CacheDispatcher extends Thread {
    public final BlockingQueue<Request<?>> cacheQueue;
    public final BlockingQueue<Request<?>> networkQueue;
    public final Cache cache;
    public final ResponseDelivery delivery;
    public volatile boolean quit;

    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue,
                           Cache cache, ResponseDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            Request<?> request;
            try {
                request = cacheQueue.take();
            } catch (InterruptedException e) {
                // An interrupt from quit wakes take, and the loop then re-checks quit; any other
                // interrupt just goes back to waiting.
                continue;
            }
            if (request.isCanceled()) {
                request.finish("cache-discard-canceled");
                continue;
            }
            Cache.Entry entry = cache.get(request.getCacheKey());
            // Example: an entry whose ttl is one millisecond in the past is expired, so it is
            // marked "cache-hit-expired" and sent to the network.
            if (entry == null || entry.isExpired()) {
                request.addMarker(entry == null ? "cache-miss" : "cache-hit-expired");
                networkQueue.add(request);
                continue;
            }
            request.addMarker("cache-hit");
            // The entry is parsed on this thread, and delivery decides where the response is
            // posted.
            delivery.postResponse(request, request.parseNetworkResponse(entry));
        }
    }
}
