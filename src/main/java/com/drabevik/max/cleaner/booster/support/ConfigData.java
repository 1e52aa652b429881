/*
 * Holds one parsed copy of the app_meta settings. Every field is final and set once by the
 * constructor, and each getter returns its field as is, so one instance can be shared without
 * being changed.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

/**
 * The app_meta settings of the bundled config: get and trigger intervals in seconds, the session
 * end delay, the console URLs and the language switch. A null field was absent.
 */
public final class ConfigData {
    /**
     * Boxed so that absence stays null instead of becoming 0. Unboxing an absent value into an int
     * throws NullPointerException.
     */
    @Nullable
    public final Integer customAudienceChangedGetInterval;
    @Nullable
    public final Integer connectivityStatusChangedGetInterval;
    @Nullable
    public final Integer sessionEndDelay;
    @Nullable
    public final Integer rtotPopupGetInterval;
    @Nullable
    public final Integer oneTimeGetInterval;
    @Nullable
    public final Integer objectsGetInterval;
    /**
     * The four URL strings are stored exactly as given, with no check.
     */
    public final String remoteConfigDownloadUrl;
    public final String remoteConfigUploadUrl;
    public final String objectsDownloadUrl;
    public final String objectsUploadUrl;
    /**
     * A Boolean rather than a boolean, so an absent switch is null and not false.
     */
    @Nullable
    public final Boolean supportLanguages;

    /**
     * The arguments are positional: six Integers, then four Strings, side by side. Two swapped
     * arguments of the same type still compile, so callers must keep this order.
     */
    public ConfigData(@Nullable Integer customAudienceChangedGetInterval, @Nullable Integer connectivityStatusChangedGetInterval,
                      @Nullable Integer sessionEndDelay, @Nullable Integer rtotPopupGetInterval, @Nullable Integer oneTimeGetInterval,
                      @Nullable Integer objectsGetInterval, String remoteConfigDownloadUrl, String remoteConfigUploadUrl,
                      String objectsDownloadUrl, String objectsUploadUrl, @Nullable Boolean supportLanguages) {
        this.customAudienceChangedGetInterval = customAudienceChangedGetInterval;
        this.connectivityStatusChangedGetInterval = connectivityStatusChangedGetInterval;
        this.sessionEndDelay = sessionEndDelay;
        this.rtotPopupGetInterval = rtotPopupGetInterval;
        this.oneTimeGetInterval = oneTimeGetInterval;
        this.objectsGetInterval = objectsGetInterval;
        this.remoteConfigDownloadUrl = remoteConfigDownloadUrl;
        this.remoteConfigUploadUrl = remoteConfigUploadUrl;
        this.objectsDownloadUrl = objectsDownloadUrl;
        this.objectsUploadUrl = objectsUploadUrl;
        this.supportLanguages = supportLanguages;
    }

    /**
     * Each nullable getter returns the boxed value; test it for null before using it as a number.
     */
    @Nullable
    public Integer getCustomAudienceChangedGetInterval() {
        return customAudienceChangedGetInterval;
    }

    @Nullable
    public Integer getConnectivityStatusChangedGetInterval() {
        return connectivityStatusChangedGetInterval;
    }

    @Nullable
    public Integer getSessionEndDelay() {
        return sessionEndDelay;
    }

    @Nullable
    public Integer getRtotPopupGetInterval() {
        return rtotPopupGetInterval;
    }

    @Nullable
    public Integer getOneTimeGetInterval() {
        return oneTimeGetInterval;
    }

    @Nullable
    public Integer getObjectsGetInterval() {
        return objectsGetInterval;
    }

    public String getRemoteConfigDownloadUrl() {
        return remoteConfigDownloadUrl;
    }

    public String getRemoteConfigUploadUrl() {
        return remoteConfigUploadUrl;
    }

    public String getObjectsDownloadUrl() {
        return objectsDownloadUrl;
    }

    public String getObjectsUploadUrl() {
        return objectsUploadUrl;
    }

    /**
     * Writing if (isSupportLanguages()) throws NullPointerException when the switch is absent;
     * compare with Boolean.TRUE instead.
     */
    @Nullable
    public Boolean isSupportLanguages() {
        return supportLanguages;
    }
}
