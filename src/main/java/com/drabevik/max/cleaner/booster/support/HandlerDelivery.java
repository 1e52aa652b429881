/*
 * Moves request outcomes onto the thread of the given handler. Errors are wrapped as a
 * NetworkResponse and take the same path as results. Each posted task either finishes a canceled
 * request without delivering, or delivers, finishes and then runs the optional follow-up.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;

/**
 * Hands results to their requests on the handler's thread, then finishes the requests.
 */
public class HandlerDelivery implements ResponseDelivery {
    public final Handler handler;

    public HandlerDelivery(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void postResponse(Request<?> request, NetworkResponse<?> response) {
        postResponseAndRun(request, response, null);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void postResponseAndRun(final Request<?> request, final NetworkResponse<?> response, final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked on the handler's thread at delivery time, so a request
                // canceled after its response arrived never receives it.
                if (request.isCanceled()) {
                    request.finish("canceled-at-delivery");
                    return;
                }
                ((Request) request).deliver(response);
                request.finish("done");
                // The follow-up runs only after a delivery and its finish.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void postError(Request<?> request, RequestError error) {
        postResponse(request, NetworkResponse.error(error));
    }
}
