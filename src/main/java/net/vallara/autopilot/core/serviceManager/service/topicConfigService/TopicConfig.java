/*
 * Holds one topic's variation JSON and turns a named variation into values: typed members, a
 * localized or picked string, or a resource. Each reader first looks the variation up in config by
 * name. When the variation has a "values" array, the reader picks one entry with pickIndex, using
 * the variation's "strategy" field. Impression handling runs in two steps: shouldRecordImpression
 * decides and saves a record in the store, and its answer then drives whether
 * updateFrequencyRecord logs a test event. The Parcel constructor reads fields in the same order
 * that writeToParcel writes them.
 */
package net.vallara.autopilot.core.serviceManager.service.topicConfigService;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drabevik.max.cleaner.booster.support.AutopilotEnv;
import com.drabevik.max.cleaner.booster.support.AutopilotManager;
import com.drabevik.max.cleaner.booster.support.JsonUtils;
import com.drabevik.max.cleaner.booster.support.KeyValueEntry;
import com.drabevik.max.cleaner.booster.support.Logger2;
import com.drabevik.max.cleaner.booster.support.ResourceDescriptor;
import com.drabevik.max.cleaner.booster.support.TopicCase;
import com.drabevik.max.cleaner.booster.support.TopicRecordStore;
import com.drabevik.max.cleaner.booster.support.TopicType;

import java.util.Collections;
import java.util.Map;

import net.vallara.autopilot.core.MembersImpl;
import net.vallara.autopilot.core.resource.Resource;

/**
 * Configuration of a topic and its variations.
 */
public final class TopicConfig implements Parcelable {
    public final String topicId;

    public final String topicName;

    /**
     * Taken from the case's default flag; when true, an existing stored record blocks any further
     * impression report.
     */
    public final boolean enabled;

    /**
     * Maps each variation name to that variation's JSON object; it is written to a Parcel as its
     * JSON text.
     */
    public final JsonObject config;

    /**
     * Its kind decides both whether an impression is reported and whether a test event is logged.
     */
    public final TopicType frequency;


    public TopicConfig(@NonNull TopicCase topic, @NonNull ResourceDescriptor descriptor) {
        topicId = topic.getTopicId();
        topicName = topic.getCaseId();
        enabled = topic.isDefault();

        config = topic.getVariations();
        frequency = descriptor.getTopicType();
    }

    public TopicConfig(Parcel in) {
        topicId = in.readString();
        topicName = in.readString();
        // enabled travels as an int: 1 reads as true, and any other value reads as false.
        enabled = in.readInt() == 1;
        config = JsonUtils.parseJsonObject(in.readString());
        frequency = TopicType.fromValue(in.readString());
    }

    /**
     * Returns the config of a variation.
     *
     * @param variationName name of the variation
     * @return the variation's config, or null if there is none.
     */
    @Nullable
    public final JsonObject getVariationConfig(String variationName) {
        return JsonUtils.getJsonObject(config, variationName);
    }

    /**
     * Any strategy other than "random" gives 0. For "random", Math.random() in [0,1) times count
     * is truncated to 0..count-1; for example, 0.72 with count 3 gives 2. A count of 0 also yields
     * 0, so callers must check the size themselves.
     */
    public final int pickIndex(String strategy, int count) {
        switch (strategy) {
            case "sole":
            default:
                return 0;
            case "random":
                return (int) (Math.random() * count);
        }
    }

    public void handleImpression(@NonNull Context context, @NonNull TopicRecordStore store) {
        // The record is keyed by topic id and carries the case id and the current time.
        KeyValueEntry record = new KeyValueEntry(topicId, topicName, System.currentTimeMillis());
        boolean shouldReport = shouldRecordImpression(store, record);
        // Must run after shouldRecordImpression, since ONE_DAY and LIFE_TIME log only when that
        // call reported.
        updateFrequencyRecord(context, record, shouldReport);
    }

    public final String getStrategy(JsonObject variationJson) {
        return JsonUtils.getString(variationJson, "strategy");
    }

    public MembersImpl getMembers(@NonNull Context context,
                                  @NonNull String variationName) {
        MembersImpl members = new MembersImpl(topicId, variationName);
        JsonObject variationJson = getVariationConfig(variationName);
        // A missing variation still returns an empty MembersImpl, never null.
        if (variationJson == null) {
            TopicConfig.reportNullVariation(context, topicId, variationName);
            return members;
        }

        // members_type maps each member key to a type name such as "string" or "url".
        JsonObject typeObj = JsonUtils.getJsonObject(variationJson, "members_type");
        // fall back to "member_type" holding a JSON string
        if (typeObj == null) {
            typeObj = JsonUtils.parseJsonObject(JsonUtils.getString(variationJson, "member_type"));
        }
        if (typeObj == null) {
            Logger2.logInfo(context, "getVariationToTestNow err occur, topicID:" + topicId + " variationName:" +
                    variationName + " msg: node \"members_type\" is missing");
            return members;
        }

        JsonObject templateObj;
        boolean isFromArray;
        final JsonArray valuesObj = JsonUtils.getJsonArray(variationJson, "values");
        // Array form: one entry is chosen, and each of its keys holds an object whose "value"
        // field is the member value. An empty array gives empty members.
        if (valuesObj != null) {
            isFromArray = true;
            if (valuesObj.size() == 0) {
                return members;
            }
            int pick = pickIndex(getStrategy(variationJson), valuesObj.size());
            JsonElement valueElement = valuesObj.get(pick);
            templateObj = JsonUtils.elementToJsonObject(valueElement);
            // ensure value array item has correct format
            if (templateObj == null) {
                return members;
            }
        } else {
            isFromArray = false;
            // Single form: "value" is a JSON string that parses to an object mapping member keys
            // straight to their values.
            templateObj = JsonUtils.parseJsonObject(JsonUtils.getString(variationJson, "value"));
            if (templateObj == null) {
                return members;
            }
        }
        fillMembers(context, topicId, members, typeObj, templateObj, isFromArray);

        return members;
    }

    public final void fillMembers(Context context, String topicId, MembersImpl members, JsonObject typeObj, JsonObject
            templateObj,
                             boolean isFromArray) {
        // Only keys listed in typeObj are read: template keys without a type entry are ignored,
        // and unknown type names skip their key.
        for (Map.Entry<String, JsonElement> entry : typeObj.entrySet()) {
            JsonElement valueElement;
            String type = JsonUtils.elementToString(entry.getValue());
            if (isFromArray) {
                // With members_type {"title":"string"} and array item {"title":{"value":"Hi"}},
                // this finds the inner object, and the member title becomes "Hi".
                JsonObject js = JsonUtils.getJsonObject(templateObj, entry.getKey());
                if (js != null) {
                    valueElement = js.get("value");
                } else {
                    valueElement = null;
                }
            } else {
                if (templateObj != null) {
                    valueElement = templateObj.get(entry.getKey());
                } else {
                    valueElement = null;
                }
            }
            switch (type) {
                case "string": {
                    String value = JsonUtils.elementToString(valueElement);
                    // Empty or missing strings are not stored, so the key stays absent from the
                    // bundle.
                    if (!TextUtils.isEmpty(value)) {
                        members.putString(entry.getKey(), value);
                    }
                    break;
                }
                case "double": {
                    Double value = JsonUtils.elementToDouble(valueElement);
                    if (value != null) {
                        members.putDouble(entry.getKey(), value);
                    }
                    break;
                }
                case "url": {
                    String value = JsonUtils.elementToString(valueElement);

                    // Built as a remote resource with an empty checksum, so its path and localPath
                    // are both empty strings.
                    Resource resource = Resource.fromUrl(context, topicId, value);
                    if (resource != null) {
                        members.putResource(entry.getKey(), resource);
                    }
                    break;
                }
                case "boolean": {
                    Boolean value = JsonUtils.elementToBoolean(valueElement);
                    if (value != null) {
                        members.putBoolean(entry.getKey(), value);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Returns the string value of a variation.
     *
     * @param variationName name of the variation
     * @param defaultVaule  value returned when none is found
     * @return the value, or defaultVaule.
     */
    public String getStringValue(@NonNull Context context,
                                 @NonNull String variationName,
                                 @Nullable String defaultVaule) {
        JsonObject variationJson = getVariationConfig(variationName);

        if (variationJson == null) {
            TopicConfig.reportNullVariation(context, topicId, variationName);
            return defaultVaule;
        }

        String result = null;

        // "langs" takes precedence over "language"; a non-empty localized hit is returned before
        // any values lookup.
        if (variationJson.has("langs")) {
            result = getLocalizedArrayValue(variationJson, AutopilotEnv.getLanguage());
        } else if (variationJson.has("language")) {
            result = getLocalizedValue(variationJson, AutopilotEnv.getLanguage());
        }

        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        JsonObject templateObj;
        final JsonArray valuesObj = JsonUtils.getJsonArray(variationJson, "values");
        // An empty array returns the default; otherwise the "value" field of the picked entry is
        // read.
        if (valuesObj != null) {
            // array type
            if (valuesObj.size() == 0) {
                return defaultVaule;
            }
            int pick = pickIndex(getStrategy(variationJson), valuesObj.size());
            JsonElement valueElement = valuesObj.get(pick);

            templateObj = JsonUtils.elementToJsonObject(valueElement);
        } else {
            // single value
            templateObj = variationJson;
        }

        // In the single form, "value" is read directly from the variation; an empty result falls
        // back to defaultVaule.
        String value = JsonUtils.getString(templateObj, "value");
        return TextUtils.isEmpty(value) ? defaultVaule : value;
    }

    public final boolean shouldRecordImpression(@NonNull TopicRecordStore store,
                                           KeyValueEntry potentialRecord) {
        // The existing record for this topic id, if any.
        final KeyValueEntry currentRecord = store.getRecord(potentialRecord.getKey());

        // For a default-flagged topic, any stored record ends the check, returning false without
        // saving.
        if (enabled && currentRecord != null) {
            return false;
        }

        boolean shouldReport = false;

        // For the four listed kinds, a report happens when no record exists or the stored value
        // differs from the new one; every other kind never reports.
        switch (frequency.getKind()) {
            case ONE_TIME:
            case RTOT_POPUP:
            case LIFE_TIME:
                shouldReport = currentRecord == null
                        || !TextUtils.equals(potentialRecord.getValue(), currentRecord.getValue());
                break;
            case ONE_DAY:
                shouldReport = currentRecord == null
                        || !TextUtils.equals(potentialRecord.getValue(), currentRecord.getValue());
                break;
            default:
                break;
        }
        if (shouldReport) {
            // Only a reported impression is persisted, so the next call compares against it.
            store.saveRecords(Collections.singletonList(potentialRecord));
        }
        return shouldReport;
    }

    public final void updateFrequencyRecord(Context context, KeyValueEntry potentialRecord,
                                       boolean shouldReport) {
        boolean shouldUpdate = false;

        // ONE_TIME always logs and RTOT_POPUP never does; LIFE_TIME and ONE_DAY follow
        // shouldReport, and other kinds never log.
        switch (frequency.getKind()) {
            case ONE_TIME:
                shouldUpdate = true;
                break;
            case RTOT_POPUP:
                shouldUpdate = false;
                break;
            case LIFE_TIME:
            case ONE_DAY:
                shouldUpdate = shouldReport;
                break;
            default:
                break;
        }
        // An empty record value suppresses the event even when shouldUpdate is true.
        if (shouldUpdate && !TextUtils.isEmpty(potentialRecord.getValue())) {
            AutopilotManager.getInstance().logTestEvent(context, potentialRecord.getKey());
        }
    }

    @NonNull
    public final String getLocalizedValue(JsonObject variation, String lang) {
        JsonObject languageObject = JsonUtils.getJsonObject(variation, "language");
        if (languageObject != null) {
            // Looks up the current language as a key of the "language" object; returns "" when
            // that object is absent.
            return JsonUtils.getString(languageObject, lang);
        } else {
            return "";
        }
    }

    @NonNull
    public final String getLocalizedArrayValue(JsonObject variation, String lang) {
        JsonObject langs = JsonUtils.getJsonObject(variation, "langs");
        JsonArray candidates = JsonUtils.getJsonArray(langs, lang);
        // Uses the variation's strategy to choose among the strings listed for this language; a
        // missing or empty list gives "".
        if (candidates != null && candidates.size() > 0) {
            // array type
            int pick = pickIndex(getStrategy(variation), candidates.size());
            JsonElement valueElement = candidates.get(pick);
            return JsonUtils.elementToString(valueElement);
        } else {
            return "";
        }
    }

    /**
     * Logs through Logger2 the topic and variation that resolved to no config; getMembers and
     * getStringValue call it.
     */
    public static void reportNullVariation(Context context, String topicId, String variationName) {
        Logger2.logInfo(context, "getVariation err occur, topicID:" +
                topicId + " variationName:" +
                variationName + " msg: result is null");
    }

    @Nullable
    public Resource getResource(Context context, @NonNull String variationName)  {
        // Unlike getMembers and getStringValue, a missing variation returns null here without
        // logging.
        JsonObject resJson = getVariationConfig(variationName);
        if (resJson == null) {
            return null;
        }

        final JsonArray valuesObj = JsonUtils.getJsonArray(resJson, "values");
        // pick < size holds for any non-empty array. For an empty array pickIndex returns 0, the
        // check fails, and the variation object itself is parsed.
        if (valuesObj != null) {
            int pick = pickIndex(getStrategy(resJson), valuesObj.size());
            if (pick < valuesObj.size()) {
                resJson = JsonUtils.elementToJsonObject(valuesObj.get(pick));
            }
        }
        // fromJson reads "value", "checksum" and "type" ("local" gives type 2, anything else gives
        // 1), and returns null when "value" is empty.
        return Resource.fromJson(context, topicId, resJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor: id, name, flag, config text,
        // frequency value.
        dest.writeString(topicId);
        dest.writeString(topicName);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(config.toString());
        dest.writeString(frequency.getValue());
    }

    public static final Creator<TopicConfig> CREATOR = new Creator<TopicConfig>() {
        @Override
        public TopicConfig createFromParcel(Parcel in) {
            return new TopicConfig(in);
        }

        @Override
        public TopicConfig[] newArray(int size) {
            return new TopicConfig[size];
        }
    };
}
