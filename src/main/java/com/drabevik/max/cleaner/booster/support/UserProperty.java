/*
 * Holds custom audience properties in a JSON object that put changes in place. toJson hands out a
 * deep copy, so changes made to the copy leave the stored values alone.
 */
package com.drabevik.max.cleaner.booster.support;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The custom audience properties of the user, name to value.
 */
public final class UserProperty {
    public final JsonObject values;

    public UserProperty(JsonObject values) {
        this.values = values;
    }

    /**
     * Text that is not a JSON object gives no properties.
     */
    public static UserProperty parse(String text) {
        JsonObject values = JsonUtils.parseJsonObject(text);
        // Text that does not parse to an object yields an empty property set rather than null.
        return new UserProperty(values == null ? new JsonObject() : values);
    }

    public void put(String name, JsonPrimitive value) {
        values.add(name, value);
    }

    public JsonObject toJson() {
        return values.deepCopy();
    }

    @Override
    public boolean equals(Object other) {
        // Equality and the hash follow the JSON content, so two instances parsed from the same
        // object text are equal.
        return other instanceof UserProperty && values.equals(((UserProperty) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
