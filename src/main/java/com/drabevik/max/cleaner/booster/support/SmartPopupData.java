/*
 * Serializable value object for one smart popup: icon resource, content text with an optional
 * highlight, button text, action value and content name. equals, hashCode and toString all cover
 * the six fields, so instances with equal fields behave as the same key.
 */
package com.drabevik.max.cleaner.booster.support;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SmartPopupData implements Serializable {
    /**
     * Fields are public and mutable; changing one after the object is stored in a hash set or map
     * changes its hash and hides it from lookups.
     */
    public int iconRes;
    @NotNull
    public String contentText;
    @Nullable
    public String contentHighlight;
    @NotNull
    public String buttonText;
    @NotNull
    public String actionValue;
    @NotNull
    public String contentName;

    @NotNull
    public final String getContentName() {
        return this.contentName;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    @NotNull
    public final String getContentText() {
        return this.contentText;
    }

    @Nullable
    public final String getContentHighlight() {
        return this.contentHighlight;
    }

    @NotNull
    public final String getButtonText() {
        return this.buttonText;
    }

    @NotNull
    public final String getActionValue() {
        return this.actionValue;
    }

    public boolean equals(@Nullable Object other) {
        // The same reference returns true at once; otherwise every field must match, and
        // Intrinsics.areEqual treats two nulls as equal.
        if (this != other) {
            if (other instanceof SmartPopupData) {
                SmartPopupData that = (SmartPopupData) other;
                if ((this.iconRes == that.iconRes) && Intrinsics.areEqual(this.contentText, that.contentText) && Intrinsics.areEqual(this.contentHighlight, that.contentHighlight) && Intrinsics.areEqual(this.buttonText, that.buttonText) && Intrinsics.areEqual(this.actionValue, that.actionValue) && Intrinsics.areEqual(this.contentName, that.contentName)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @NotNull
    public String toString() {
        // Lists each field by name, printing null for absent strings.
        return "SmartPopupData(iconRes=" + this.iconRes + ", contentText=" + this.contentText + ", contentHighlight=" + this.contentHighlight + ", buttonText=" + this.buttonText + ", actionValue=" + this.actionValue + ", contentName=" + this.contentName + ")";
    }

    public int hashCode() {
        // 31-multiplier fold over the six fields with null strings counting as 0 and int overflow
        // wrapping; e.g. iconRes 1 with all strings null gives 31^5 = 28,629,151.
        int result = this.iconRes;
        String value = this.contentText;
        int lastHash = 0;
        int result1 = (result * 31 + (value != null ? value.hashCode() : 0)) * 31;
        value = this.contentHighlight;
        result1 = (result1 + (value != null ? value.hashCode() : 0)) * 31;
        value = this.buttonText;
        result1 = (result1 + (value != null ? value.hashCode() : 0)) * 31;
        value = this.actionValue;
        result1 = (result1 + (value != null ? value.hashCode() : 0)) * 31;
        value = this.contentName;
        if (value != null) {
            lastHash = value.hashCode();
        }

        return result1 + lastHash;
    }
}
