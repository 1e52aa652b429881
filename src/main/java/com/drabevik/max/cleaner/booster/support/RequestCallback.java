package com.drabevik.max.cleaner.booster.support;

import java.io.IOException;

/**
 * Receives the result of a Request: either its HttpResponse or the IOException that ended it.
 */
public interface RequestCallback {

    void onSuccess(Request request, HttpResponse response);

    void onFailure(Request request, IOException ioException);

}
