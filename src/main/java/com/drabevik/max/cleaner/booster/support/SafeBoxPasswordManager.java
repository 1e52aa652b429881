/*
 * Keeps the safe box password, its type and the pattern-line switch under fixed keys of the
 * "optimizer_safe_box" preference store, which each method fetches anew through getPreferences.
 * savePassword writes the password and its type together. The readers fall back to an empty
 * password, the pattern type and a visible line when nothing was saved, so the type reads 101 even
 * before any password exists.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

/**
 * The safe box's own password: a pattern (type 101) or a PIN (type 102), and whether the pattern's
 * line shows while it is drawn.
 */
public class SafeBoxPasswordManager {
    public static final int TYPE_PATTERN = 101;
    public static final int TYPE_PIN = 102;

    private static final SafeBoxPasswordManager INSTANCE = new SafeBoxPasswordManager();

    public static SafeBoxPasswordManager getInstance() {
        return INSTANCE;
    }

    public static PreferenceStore getPreferences() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_safe_box");
    }

    public void savePassword(String password, int type) {
        getPreferences().putString("PREF_KEY_PASSWORD", password);
        getPreferences().putInt("PREF_KEY_PASSWORD_TYPE", type);
    }

    public boolean hasPassword() {
        return !TextUtils.isEmpty(getPreferences().getString("PREF_KEY_PASSWORD", ""));
    }

    /**
     * The hasPassword guard keeps an unset stored password, read as "", from matching an empty
     * input.
     */
    public boolean isPasswordRight(String password) {
        return hasPassword() && getPreferences().getString("PREF_KEY_PASSWORD", "").equals(password);
    }

    public int getPasswordType() {
        return getPreferences().getInt("PREF_KEY_PASSWORD_TYPE", TYPE_PATTERN);
    }

    public boolean isPatternPathHidden() {
        return getPreferences().getBoolean("PREF_KEY_PATTERN_PATH_HIDDEN", false);
    }

    public void setPatternPathHidden(boolean hidden) {
        getPreferences().putBoolean("PREF_KEY_PATTERN_PATH_HIDDEN", hidden);
    }
}
