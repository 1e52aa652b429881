package com.jaldano.risk.config;

import com.jaldano.risk.util.RiskLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK config (sdk.conf): one JSON object of dotted keys.
 */
public class ConfigData {
    private final JSONObject json;

    public ConfigData(String content) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(content);
        } catch (JSONException e) {
            RiskLog.e("sdk.conf " + e.getMessage());
            parsed = new JSONObject();
        }
        json = parsed;
    }

    /**
     * The key's value (String, Number, Boolean, JSONArray or JSONObject), or null when absent.
     */
    public Object get(String key) {
        return json.opt(key);
    }
}
