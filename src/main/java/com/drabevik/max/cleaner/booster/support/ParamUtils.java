/*
 * Adds a string to request JSON only when it is non-empty, so null or "" leaves the key out
 * entirely.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Request parameters that leave out empty values. */
public class ParamUtils {

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static void put(JSONObject params, String key, String value) throws JSONException {
        if (isNotEmpty(value)) {
            params.put(key, value);
        }
    }
}
