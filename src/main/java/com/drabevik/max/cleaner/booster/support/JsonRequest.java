package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * A request with a JSON body whose answer is a JSON object: only an HTTP 200 with such a body
 * succeeds; any other answer, or none, is a failure with its status.
 */
public class JsonRequest extends HttpRequest {
    public interface Callback {
        void onSuccess(JsonObject jsonObject);

        void onFailure(ErrorResult error);
    }

    @Nullable
    public Callback callback;

    public JsonRequest(Context context, String url, HttpMethod method, @Nullable JSONObject body) {
        super(url, method, body == null ? null : body.toString());
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onFinished() {
        if (callback == null) {
            return;
        }
        JsonObject json = responseCode == 200 ? JsonUtils.parseJsonObject(responseBody) : null;
        if (json != null) {
            callback.onSuccess(json);
        } else {
            callback.onFailure(new ErrorResult(responseCode, errorMessage != null ? errorMessage : responseBody));
        }
    }
}
