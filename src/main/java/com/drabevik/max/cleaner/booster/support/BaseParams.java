package com.drabevik.max.cleaner.booster.support;

import org.json.JSONException;
import org.json.JSONObject;

/** Puts a group of values into the parameters of the device's registration. */
public abstract class BaseParams {
    public final boolean local;
    public final boolean refreshable;
    public final boolean required;

    public BaseParams(boolean local, boolean refreshable, boolean required) {
        this.local = local;
        this.refreshable = refreshable;
        this.required = required;
    }

    /** Whether the values were put. */
    public abstract boolean fillParams(JSONObject params) throws JSONException;
}
