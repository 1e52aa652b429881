/*
 * Collects answer values through put, which returns the same response so calls can be chained.
 * send then wraps the values with the call's id into a single JSON string and passes it to
 * JsBridge.send. setCallbackId is meant to come before send; with a null id, org.json leaves
 * "__callback_id" out.
 */
package com.drabevik.max.cleaner.booster.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer to a web page's call: its parameters and the call's id, sent as
 * {"__callback_id": id, "__params": {...}}.
 */
public class BridgeResponse {
    public final JSONObject params = new JSONObject();
    public String callbackId;

    public static BridgeResponse create() {
        return new BridgeResponse();
    }

    public BridgeResponse put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            DebugLog.e("BridgeResponse", "bad value for " + key);
        }
        return this;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void send(JsBridge bridge) {
        JSONObject message = new JSONObject();
        try {
            message.put("__callback_id", callbackId);
            message.put("__params", params);
        } catch (JSONException e) {
            // If wrapping fails, nothing at all is sent to the page.
            return;
        }
        bridge.send(message.toString());
    }
}
