package com.drabevik.max.cleaner.booster.support;

import java.io.IOException;

/**
 * One step of a call: it looks at the request, passes it down the chain and returns the response.
 */
public interface CallInterceptor {
    HttpResponse intercept(Chain chain) throws IOException;

    /** The rest of the call after one interceptor. */
    interface Chain {
        Request request();
    }
}
