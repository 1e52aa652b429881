package com.drabevik.max.cleaner.booster.support;

import java.io.Serializable;

/**
 * A smart manager reminder: its icon, title, description (with the part to highlight) and the
 * action button's text and jump value, which the main page opens the function by.
 */
public class RecommendRule implements Serializable {
    public final int iconResId;
    public final String title;
    public final String desc;
    public final String descHighlight;
    public final String actionText;
    public final String actionValue;

    public RecommendRule(int iconResId, String title, String desc, String descHighlight, String actionText, String actionValue) {
        this.iconResId = iconResId;
        this.title = title;
        this.desc = desc;
        this.descHighlight = descHighlight;
        this.actionText = actionText;
        this.actionValue = actionValue;
    }
}
