/*
 * Parses and writes the versioned list of parameter names a topic's events use. fromJson gives
 * version 0 and an empty name list where the object lacks them. toString writes the same {"ver",
 * "names"} shape back.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter names a topic's events may carry, as {"ver": 2, "names": ["color", "size"]}.
 * Events send a value under its name's index.
 */
public final class TopicParams {
    public final int version;
    public final List<String> names;

    public TopicParams(int version, List<String> names) {
        this.version = version;
        this.names = names;
    }

    @Nullable
    public static TopicParams fromJson(@Nullable JsonObject json) {
        if (json == null) {
            return null;
        }
        Integer version = JsonUtils.getInt(json, "ver");
        List<String> names = new ArrayList<>();
        JsonArray array = JsonUtils.getJsonArray(json, "names");
        if (array != null) {
            for (JsonElement name : array) {
                names.add(JsonUtils.elementToString(name));
            }
        }
        // E.g. {"names": ["a"]} gives version 0 with names [a], and {"ver": 2} gives version 2
        // with no names.
        return new TopicParams(version == null ? 0 : version, names);
    }

    @Nullable
    public static TopicParams parse(String text) {
        // Whatever parseJsonObject returns, null included, goes through fromJson, which maps null
        // to null.
        return fromJson(JsonUtils.parseJsonObject(text));
    }

    public int indexOf(String name) {
        // With names [color, size], indexOf("size") is 1 and an unknown name gives -1; a
        // duplicated name gives its first index.
        return names.indexOf(name);
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        json.addProperty("ver", version);
        json.add("names", JsonUtils.toJsonArray(names));
        return json.toString();
    }
}
