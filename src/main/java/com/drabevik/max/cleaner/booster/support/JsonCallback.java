/*
 * Single-method callback that hands one JSONObject to onResult.
 */
package com.drabevik.max.cleaner.booster.support;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject jsonObject);
}
