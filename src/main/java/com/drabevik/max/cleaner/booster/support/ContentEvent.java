package com.drabevik.max.cleaner.booster.support;

/**
 * Posted when an ad of the feed has loaded: the code id it was loaded for.
 */
public class ContentEvent extends BusEvent {
    public final String adCodeId;

    public ContentEvent(String adCodeId) {
        this.adCodeId = adCodeId;
    }

    public String getAdCodeId() {
        return adCodeId;
    }
}
