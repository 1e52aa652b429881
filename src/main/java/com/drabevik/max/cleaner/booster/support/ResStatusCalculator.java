package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Finds the resources a case's variations name (a variation object, or an item of its "values",
 * with a checksum) and works out the case's resource state from them.
 */
public final class ResStatusCalculator {
    public interface ResourceCallback {
        /**
         * @return true to stop at this resource
         */
        boolean onResource(@NonNull Resource resource);
    }

    /**
     * NOT_INCLUDE without resources, COMPLETE when every remote one is in its cache file,
     * NOT_COMPLETE otherwise.
     */
    public static ResStatus calculate(Context context, String topicId, JsonObject variations) {
        final boolean[] found = new boolean[2];
        forEachResource(context, topicId, variations, new ResourceCallback() {
            @Override
            public boolean onResource(@NonNull Resource resource) {
                found[0] = true;
                found[1] |= resource.getType() == 1 && TextUtils.isEmpty(resource.path);
                return false;
            }
        });
        return !found[0] ? ResStatus.NOT_INCLUDE : found[1] ? ResStatus.NOT_COMPLETE : ResStatus.COMPLETE;
    }

    public static void collectResources(Context context, TopicCase topicCase, ResourceCallback callback) {
        forEachResource(context, topicCase.getTopicId(), topicCase.getVariations(), callback);
    }

    public static void forEachResource(Context context, String topicId, JsonObject variations, ResourceCallback callback) {
        for (Map.Entry<String, JsonElement> entry : variations.entrySet()) {
            JsonObject variation = JsonUtils.elementToJsonObject(entry.getValue());
            JsonArray values = JsonUtils.getJsonArray(variation, "values");
            JsonArray candidates = new JsonArray();
            if (values != null) {
                candidates.addAll(values);
            } else if (variation != null) {
                candidates.add(variation);
            }
            for (JsonElement candidate : candidates) {
                JsonObject node = JsonUtils.elementToJsonObject(candidate);
                if (TextUtils.isEmpty(JsonUtils.getString(node, "checksum"))) {
                    continue;
                }
                Resource resource = Resource.fromJson(context, topicId, node);
                if (resource != null && callback.onResource(resource)) {
                    return;
                }
            }
        }
    }
}
