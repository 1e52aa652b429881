package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Edits the stored user properties: the setters of AutopilotSettings.Builder and the custom
 * audience properties, stored by apply() when anything changed.
 */
public class AutopilotRecordBuilder extends AutopilotSettings.Builder {
    public final Context context;
    public final Map<String, FormField> customMetas;
    public final UserPropertyStore listener;
    /**
     * The properties as this builder copied them.
     */
    public final JsonObject base;

    public AutopilotRecordBuilder(Context context, Map<String, FormField> customMetas, SdkConfig config, UserPropertyStore listener) {
        super(config);
        this.context = context;
        this.customMetas = customMetas;
        this.listener = listener;
        this.base = settings.json.deepCopy();
    }

    /**
     * Builders run on several threads: the properties changed here go onto the ones stored now,
     * so that changes stored by another builder since this one copied them stay.
     */
    public void apply() {
        if (settings.getVersion() == baseVersion) {
            return;
        }
        synchronized (listener) {
            AutopilotSettings.Builder stored = new AutopilotSettings.Builder(listener.getPolicy());
            for (Map.Entry<String, JsonElement> entry : settings.json.entrySet()) {
                if (!entry.getValue().equals(base.get(entry.getKey()))) {
                    stored.settings.json.add(entry.getKey(), entry.getValue());
                }
            }
            stored.bumpVersion();
            listener.onConfigChanged(stored.build());
        }
    }

    public AutopilotRecordBuilder setCountryCode(String countryCode) {
        return putSetting("KEY_COUNTRY_CODE", countryCode);
    }

    public AutopilotRecordBuilder setTimeZoneId(String timeZoneId) {
        return putSetting("KEY_TIME_ZONE_ID", timeZoneId);
    }

    public AutopilotRecordBuilder setConsentDetail(String consentDetail) {
        return putSetting("KEY_CONSENT_DETAIL", consentDetail);
    }

    public final AutopilotRecordBuilder putSetting(String key, String value) {
        if (settings.putString(key, value)) {
            bumpVersion();
        }
        return this;
    }

    public AutopilotRecordBuilder putString(String name, String value) {
        return putCustom(name, value, new JsonPrimitive(value));
    }

    public AutopilotRecordBuilder putDouble(String name, double value) {
        return putCustom(name, Double.toString(value), new JsonPrimitive(value));
    }

    public AutopilotRecordBuilder putBoolean(String name, boolean value) {
        return putCustom(name, Boolean.toString(value), new JsonPrimitive(value));
    }

    /**
     * Only a property the config declares in custom_audience_properties is kept. A declared
     * select list turns the value into its option's key, and a value not in the list is dropped.
     */
    public final AutopilotRecordBuilder putCustom(String name, String text, JsonPrimitive value) {
        FormField meta = customMetas.get(name);
        if (meta == null) {
            Logger2.logWarn(context, "custom audience property " + name + " is not declared");
            return this;
        }
        if (!meta.getOptions().isEmpty()) {
            String key = meta.getOptions().get(text);
            if (key == null) {
                return this;
            }
            value = new JsonPrimitive(key);
        }
        UserProperty property = settings.getCustomUserProperty();
        property.put(name, value);
        setCustomUserProperty(property);
        return this;
    }
}
