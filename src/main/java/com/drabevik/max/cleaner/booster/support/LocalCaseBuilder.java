package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Picks a topic's local case from its local test set: {"cases": [{"case_id", "segment": [from, to],
 * "variations"}]}. The result is the picked case node, or an empty object.
 */
public final class LocalCaseBuilder {
    /**
     * The first case whose segment holds the user's ap_segment; a case without a segment holds
     * every user.
     */
    public static JsonObject buildDefault(Context context, JsonObject baseInfo, JsonObject testSet) {
        Integer segment = JsonUtils.getInt(baseInfo, "ap_segment");
        JsonArray cases = JsonUtils.getJsonArray(testSet, "cases");
        if (cases != null && segment != null) {
            for (JsonElement element : cases) {
                JsonObject node = JsonUtils.elementToJsonObject(element);
                JsonArray range = JsonUtils.getJsonArray(node, "segment");
                if (node != null && (range == null || range.size() == 2
                        && range.get(0).getAsInt() <= segment && segment <= range.get(1).getAsInt())) {
                    return node.deepCopy();
                }
            }
        }
        return new JsonObject();
    }

    /**
     * For testing the cases in turn: each call takes the next case id of the order (or the next
     * case, without an order) by the sequence id.
     */
    public static JsonObject buildWithOrder(Context context, JsonObject testSet, JsonArray order, int sequenceId) {
        JsonArray cases = JsonUtils.getJsonArray(testSet, "cases");
        if (cases == null || cases.size() == 0) {
            return new JsonObject();
        }
        if (order == null || order.size() == 0) {
            JsonObject node = JsonUtils.elementToJsonObject(cases.get(sequenceId % cases.size()));
            return node == null ? new JsonObject() : node.deepCopy();
        }
        String caseId = JsonUtils.getStringAt(order, sequenceId % order.size());
        for (JsonElement element : cases) {
            JsonObject node = JsonUtils.elementToJsonObject(element);
            if (node != null && caseId.equals(JsonUtils.getString(node, "case_id"))) {
                return node.deepCopy();
            }
        }
        return new JsonObject();
    }
}
