package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.setting.SettingProvider;
import com.ihs.app.framework.HSApplication;

/**
 * Whether the user has agreed to the privacy policy (the setting that the privacy dialogs write).
 */
public class PrivacyStateChecker {
    public static boolean isPrivacyAgreed() {
        return SettingProvider.isPrivacyPolicyGranted(HSApplication.getContext());
    }
}
