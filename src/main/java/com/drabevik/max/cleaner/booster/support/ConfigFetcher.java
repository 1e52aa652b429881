/*
 * Sends autopilot config requests and records what each answer's meta carries. fetch turns the
 * Gson body into an org.json JSONObject through its text and builds a POST JsonRequest. On
 * success, that request saves the server time and IP locale before handing the answer to the
 * caller. The request is queued from one HandlerThread shared by every instance. onConfigUpdated
 * asks topicProvider to preload the topics still waiting.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Posts remote config requests from its own thread, where their answers are also handled. An
 * answer's meta gives the server time and the country of the device's IP address.
 */
public final class ConfigFetcher implements ConfigUpdateListener {
    public final Context context;
    public final TopicProvider topicProvider;
    /**
     * Each instance has its own dispatcher, but tasks reach it only through the shared handler
     * thread.
     */
    public final TaskDispatcher dispatcher = new TaskDispatcher(2);
    /**
     * One thread for the process.
     */
    public static final Handler handler;

    static {
        // Started once when the class loads and never quit. Its uncaught exceptions go to
        // BackgroundExecutor.ExceptionHandler.
        HandlerThread thread = new HandlerThread("AutopilotConfigThread");
        thread.setUncaughtExceptionHandler(new BackgroundExecutor.ExceptionHandler());
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public ConfigFetcher(Context context, TopicProvider topicProvider) {
        // Keeps the application context, so an Activity passed in is not held.
        this.context = context.getApplicationContext();
        this.topicProvider = topicProvider;
    }

    public void fetch(final String url, JsonObject body, final ServiceConfig request, final ResultCallback callback) {
        JSONObject json;
        try {
            json = new JSONObject(body.toString());
        } catch (JSONException e) {
            // A body that JSONObject cannot parse ends the fetch with no request and no callback.
            return;
        }
        DebugLog2.logDebugTagged("Autopilot-Fetch", "request - " + url);
        final JsonRequest jsonRequest = new JsonRequest(context, url, HttpRequest.HttpMethod.POST, json);
        jsonRequest.setCallback(new JsonRequest.Callback() {
            @Override
            public void onSuccess(JsonObject answer) {
                JsonObject meta = JsonUtils.getJsonObject(answer, "meta");
                Long serverTime = JsonUtils.getLong(meta, "server_time");
                // The prefs change only when the answer carries each value; otherwise the stored
                // values are left in place.
                if (serverTime != null) {
                    AutopilotPrefs.setServerTimeOffset(context, serverTime);
                }
                String ipLocale = JsonUtils.getString(meta, "ip_locale");
                if (!TextUtils.isEmpty(ipLocale)) {
                    AutopilotPrefs.setIpLocale(context, ipLocale);
                }
                // Runs after the prefs are saved, so the callback already sees the new values.
                callback.onResult(request, answer);
            }

            @Override
            public void onFailure(ErrorResult error) {
                // Failures are only logged; callback is never called for them.
                DebugLog2.logDebugTagged("Autopilot-Fetch", "failed - " + url + " " + error);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Queued from the handler thread, so only that thread adds tasks to the
                // dispatcher.
                dispatcher.addTask(jsonRequest);
            }
        });
    }

    /**
     * New cases may name resources: the topics waiting for theirs are preloaded.
     */
    @Override
    public void onConfigUpdated(ServiceConfig request, Map<String, TopicCase> topicCases) {
        topicProvider.autoPreloadPendingTopics();
    }
}
