/*
 * Describes one form field read from a JSON object: its label, field key, content and field types,
 * attributes, and a map of selectable options. fromJson builds an instance from the JSON keys, and
 * toString writes the same keys back as a JSON string. The two mirror each other, except that
 * options lose their original order.
 */
package com.drabevik.max.cleaner.booster.support;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class FormField {
    public final String contentType;
    public final Map<String, String> options;
    public final String displayName;
    public final String field;
    public final String type;
    // 属性
    public final String attributes;

    public FormField(Map<String, String> options, String displayName, String field, String contentType, String attributes, String type) {
        this.options = options;
        this.displayName = displayName;
        this.field = field;
        this.contentType = contentType;
        this.attributes = attributes;
        this.type = type;
    }

    /**
     * A missing select_value leaves the option map empty, never null.
     */
    public static FormField fromJson(JsonObject jsonObject) {
        Map<String, String> options = new HashMap<>();
        String displayName = JsonUtils.getString(jsonObject, "displayName");
        String field = JsonUtils.getString(jsonObject, "field");
        String contentType = JsonUtils.getString(jsonObject, "content_type");
        String attributes = JsonUtils.getString(jsonObject, "attributes");
        String type = JsonUtils.getString(jsonObject, "type");

        JsonArray selectValue = JsonUtils.getJsonArray(jsonObject, "select_value");
        if (selectValue != null) {
            for (JsonElement option : selectValue) {
                JsonObject jsonOption = JsonUtils.elementToJsonObject(option);
                String name;
                // For number fields the option name is read as a double and stored in its Java
                // string form, so a name of 5 becomes the key 5.0. Options with no numeric name
                // are skipped.
                if ("number".equals(contentType)) {
                    Double number = JsonUtils.getDouble(jsonOption, "name");
                    if (number == null) {
                        continue;
                    } else {
                        name = number.toString();
                    }
                } else {
                    name = JsonUtils.getString(jsonOption, "name");
                }
                // The map is keyed by option name, so a repeated name keeps only the last key
                // seen.
                options.put(name, JsonUtils.getString(jsonOption, "key"));
            }
        }

        return new FormField(options, displayName, field, contentType, attributes, type);
    }

    public String getContentType() {
        return contentType;
    }

    public String getField() {
        return field;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("displayName", displayName);
        jsonObject.addProperty("field", field);
        jsonObject.addProperty("content_type", contentType);
        jsonObject.addProperty("attributes", attributes);
        jsonObject.addProperty("type", type);

        JsonArray jsonArray = new JsonArray();
        // Options are emitted in HashMap iteration order, and numeric names come back as strings
        // such as 5.0.
        for (Map.Entry<String, String> entry : options.entrySet()) {
            JsonObject option = new JsonObject();
            option.addProperty("name", entry.getKey());
            option.addProperty("key", entry.getValue());
            jsonArray.add(option);
        }
        // select_value is always written, as an empty array when there are no options.
        jsonObject.add("select_value", jsonArray);
        return jsonObject.toString();
    }
}
