package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    /**
     * Used for generating monotonically-increasing sequence numbers for requests.
     */
    public final AtomicInteger sequenceGenerator = new AtomicInteger();

    public final Set<Request<?>> currentRequests = new HashSet<>();

    public final PriorityBlockingQueue<Request<?>> cacheQueue = new PriorityBlockingQueue<>();

    public final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<>();

    public final List<RequestFinishedListener> finishedListeners = new ArrayList<>();

    public final List<RequestEventListener> requestEventListeners = new ArrayList<>();

    public final Cache cache;

    public final Network network;

    public CacheDispatcher cacheDispatcher;

    public final NetworkDispatcher[] networkDispatchers;

    public final ResponseDelivery responseDelivery;

    /**
     * Creates the worker pool. Processing will not begin until start() is called.
     *
     * @param cache   A Cache for responses
     * @param network A Network for performing requests
     */
    public RequestQueue(Cache cache, Network network) {
        this(cache, network, 4);
    }

    /**
     * Creates the worker pool. Processing will not begin until start() is called.
     *
     * @param cache         A Cache for responses
     * @param network       A Network for performing requests
     * @param threadPoolSize Number of network dispatcher threads to create
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        this(cache, network, threadPoolSize, new HandlerDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * Creates the worker pool. Processing will not begin until start() is called.
     *
     * @param cache           A Cache for responses
     * @param network         A Network for performing requests
     * @param threadPoolSize   Number of network dispatcher threads to create
     * @param delivery A ResponseDelivery interface for posting responses and errors
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize,
                         ResponseDelivery delivery) {
        this.cache = cache;
        this.network = network;
        this.networkDispatchers = new NetworkDispatcher[threadPoolSize];
        this.responseDelivery = delivery;
    }

    /**
     * Stops cache dispatcher and network dispatchers.
     */
    public void stop() {
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        for (NetworkDispatcher mDispatcher : networkDispatchers) {
            if (mDispatcher != null) {
                mDispatcher.quit();
            }
        }
    }

    /**
     * Adds a Request to the dispatch queue.
     *
     * @param request The request to service
     * @return The passed-in request
     */
    public <T> Request<T> add(Request<T> request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        applyUrlRewrite(request);
        request.setStartTime();
        request.setRequestQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(getSequenceNumber());
        request.addMarker("add-to-queue");
        sendRequestEvent(request, 0);

        // If the request is uncacheable, skip the cache queue and go straight to the network.
        if (!request.shouldCache()) {
            networkQueue.add(request);
            return request;
        }

        cacheQueue.add(request);

        return request;
    }

    /**
     * Removes the given request from the set of current requests and notifies the listeners
     * that it has finished.
     */
    @SuppressWarnings("unchecked")
    public <T> void finish(Request<T> request) {
        // Remove from the set of requests currently being processed.
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }

        synchronized (finishedListeners) {
            for (RequestFinishedListener<T> listener : finishedListeners) {
                listener.onRequestFinished(request);
            }
        }

        sendRequestEvent(request, 5);
    }

    /**
     * Notifies the request event listeners of an event for the given request.
     */
    public void sendRequestEvent(Request<?> request, int event) {
        synchronized (requestEventListeners) {
            for (RequestEventListener listener : requestEventListeners) {
                listener.onRequestEvent(request, event);
            }
        }
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber() {
        return sequenceGenerator.incrementAndGet();
    }

    /**
     * Starts the dispatchers in this queue.
     */
    public void start() {
        stop();
        // Create the cache dispatcher and the network dispatcher threads.
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, responseDelivery);
        cacheDispatcher.setName("tt_pangle_thread_CacheDispatcher");
        cacheDispatcher.start();
        for (int i = 0; i < networkDispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(networkQueue, network,
                    cache, responseDelivery);
            networkDispatcher.setName("tt_pangle_thread_NetworkDispatcher" + i);
            networkDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    public interface RequestEventListener {
        void onRequestEvent(Request<?> request, int event);
    }

    /**
     * A simple interface for finished requests.
     */
    @Deprecated
    public interface RequestFinishedListener<T> {
        /**
         * Called when a request has finished processing.
         */
        void onRequestFinished(Request<T> request);
    }

    public <T> void applyUrlRewrite(Request<T> request) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return;
        }

        String url = request.getUrl();
        if (UrlRewriteRegistry.getUrlRewriter() != null) {
            url = UrlRewriteRegistry.getUrlRewriter().rewriteUrl(url);
            if (!TextUtils.isEmpty(url)) {
                request.setUrl(url);
            }
        }
    }
}
