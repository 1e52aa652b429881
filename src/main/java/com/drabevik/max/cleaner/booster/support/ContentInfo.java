/*
 * Read-only view of one content or ad entry: its timing window, display text and images, link,
 * provider, priority and placement, JSON config and extras, headers, tags, and the loaded,
 * expired, reported, enabled, visible and pinned flags. The interface only declares getters;
 * implementations decide each value.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface ContentInfo {

    long getStartTime();

    long getEndTime();

    long getTimeout();

    AdLayout getLayout();

    String getTitle();

    String getSubtitle();

    String getDescription();

    String getButtonText();

    String getIconUrl();

    List<String> getImageUrls();

    String getLink();

    boolean isClickable();

    PriorityProvider getProvider();

    String getId();

    int getPriority();

    PriorityPlacement getPlacement();

    JSONObject getConfig();

    JSONObject getExtras();

    boolean isVisible();

    int getWidth();

    Map<String, String> getHeaders();

    int getScanCount();

    String getSource();

    String getCategory();

    String getAction();

    String getTag();

    List<String> getTags();

    boolean isLoaded();

    boolean isExpired();

    boolean isReported();

    boolean isEnabled();

    boolean isTopPinned();
}
