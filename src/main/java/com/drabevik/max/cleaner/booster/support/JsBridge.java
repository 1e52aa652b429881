/*
 * Registers itself on the web view under a fixed name. The page's calls arrive on a WebView
 * background thread, where dispatch parses the JSON and then posts the handler call to the main
 * looper. Answers go back through send, which evaluates script in the page. After destroy, calls
 * are still parsed but are dropped.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets a feed web page call the app. The page calls JsBridge.call(json) or JsBridge.callSync(json)
 * with {"func": name, "params": {...}, "__callback_id": id}; the handler gets the call on the main
 * thread, and answers go back to window.JsBridge._handleMessageFromApp.
 */
public class JsBridge {
    public static final String NAME = "JsBridge";

    public final WebView webView;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public BridgeHandler handler;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public static JsBridge create(WebView webView) {
        JsBridge bridge = new JsBridge(webView);
        webView.addJavascriptInterface(bridge, NAME);
        return bridge;
    }

    public void setHandler(BridgeHandler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void call(String json) {
        dispatch(json, false);
    }

    @JavascriptInterface
    public void callSync(String json) {
        dispatch(json, true);
    }

    public void dispatch(String json, final boolean sync) {
        final String method;
        final BridgeMessage message = new BridgeMessage();
        try {
            JSONObject object = new JSONObject(json);
            // A missing func gives an empty string and a missing params gives null, so the handler
            // must accept both. __callback_id becomes null when absent.
            method = object.optString("func");
            message.params = object.optJSONObject("params");
            message.callbackId = object.optString("__callback_id", null);
        } catch (JSONException e) {
            DebugLog.e("JsBridge", "bad call: " + json);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The handler is checked when the post runs, not at parse time, so a call queued
                // before destroy or setHandler(null) is dropped.
                if (handler == null) {
                    return;
                }
                // A sync call still runs later on the main thread, not before the page's call
                // returns. The only difference is which handler method receives it.
                if (sync) {
                    handler.onSyncCall(method, message);
                } else {
                    handler.onCall(method, message);
                }
            }
        });
    }

    /** Sends an answer to the page. */
    public void send(String json) {
        if (handler != null) {
            // The json is spliced into the script text as is, so it must be a valid JavaScript
            // expression. The window check stops the script from throwing when the page defines no
            // bridge object.
            webView.evaluateJavascript("window." + NAME + " && window." + NAME + "._handleMessageFromApp(" + json + ")", null);
        }
    }

    public void destroy() {
        handler = null;
        // Removes the dispatch runnables still queued by this bridge.
        mainHandler.removeCallbacksAndMessages(null);
        webView.removeJavascriptInterface(NAME);
    }
}
