package com.drabevik.max.cleaner.booster.support;

import net.vallara.ads.adserver.model.AttributionInfo;

/**
 * Told of the install's attribution, or that there is none.
 */
public interface AttributionCallback {
    void onSuccess(AttributionInfo attributionInfo);

    void onFailed(AttributionError error);
}
