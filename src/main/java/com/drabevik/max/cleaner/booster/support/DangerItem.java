package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.clean.security.HSSecurityInfo;

/**
 * One danger card of the scan result: a threat (an app or a file), a privacy risk or a
 * suggestion.
 */
public class DangerItem {
    public static final int CATEGORY_VIRUS = 0;
    public static final int CATEGORY_PRIVACY_RISK = 1;
    public static final int CATEGORY_SUGGESTION = 2;

    /** The privacy risk and suggestion kinds, named as analytics reports them. */
    public static final String CONTENT_VIRUS = "Virus";
    public static final String CONTENT_RISK_APPS = "RiskApps";
    public static final String CONTENT_CLIPBOARD = "Clipboard";
    public static final String CONTENT_APP_LOCK = "AppLock";

    public final int category;
    public final String contentName;
    public final String title;
    public final String description;
    /** The threat of a virus card, else null. */
    public final HSSecurityInfo threat;

    public DangerItem(int category, String contentName, String title, String description, HSSecurityInfo threat) {
        this.category = category;
        this.contentName = contentName;
        this.title = title;
        this.description = description;
        this.threat = threat;
    }

    public String getContentName() {
        return contentName;
    }
}
