/*
 * Receives a service config together with its JSON result, which may be null.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

public interface ResultCallback {
    void onResult(ServiceConfig service, @Nullable JsonObject result);
}
