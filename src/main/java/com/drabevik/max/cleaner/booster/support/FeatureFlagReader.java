package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import net.vallara.autopilot.core.serviceManager.service.topicConfigService.TopicConfig;

/**
 * The screens' switches and numbers: a variation value of a topic's current case, or the caller's
 * default when the framework, the topic or the variation gives none, or a number does not parse.
 */
public final class FeatureFlagReader {
    public static boolean getBoolean(String topicId, String variationName, boolean defaultValue) {
        String value = getString(topicId, variationName);
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
    }

    public static double getDouble(String topicId, String variationName, double defaultValue) {
        try {
            return Double.parseDouble(getString(topicId, variationName));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double getNumber(String topicId, String variationName, Number defaultValue) {
        return getDouble(topicId, variationName, defaultValue.doubleValue());
    }

    public static String getString(String topicId, String variationName) {
        AutopilotManager2 manager = AutopilotManager2.getInstance();
        TopicProvider topics = manager.getService(TopicProvider.class);
        TopicConfig config = topics == null ? null : topics.getTopicConfig(topicId);
        return config == null ? "" : config.getStringValue(manager.context, variationName, "");
    }
}
