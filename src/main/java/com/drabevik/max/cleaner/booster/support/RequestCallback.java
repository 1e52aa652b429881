package com.drabevik.max.cleaner.booster.support;

import java.io.IOException;

/**
 * Receives the result of a Request2: either its Response or the IOException that ended it.
 */
public interface RequestCallback {

    void onSuccess(Request2 request, Response response);

    void onFailure(Request2 request, IOException ioException);

}
