package com.drabevik.max.cleaner.booster.support;

import org.json.JSONException;
import org.json.JSONObject;

/** Puts values about the device into request parameters. */
public abstract class ParamProvider {
    public final boolean local;
    public final boolean refreshable;

    public ParamProvider(boolean local, boolean refreshable) {
        this.local = local;
        this.refreshable = refreshable;
    }

    /** Whether the values were put. */
    public abstract boolean fillParams(JSONObject json) throws JSONException;
}
