package com.drabevik.max.cleaner.booster.support;

import org.json.JSONObject;

/**
 * A call a web page makes through the JsBridge: its parameters and the id its answer must carry.
 */
public class BridgeMessage {
    public JSONObject params;
    public String callbackId;
}
