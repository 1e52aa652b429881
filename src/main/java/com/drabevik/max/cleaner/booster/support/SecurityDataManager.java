/*
 * Threats come from a snapshot of SecurityThreatStore and are filtered through SecurityProvider's
 * ignore list, keyed by ignoreKeyOf. Privacy-risk and suggestion cards are then appended in a
 * fixed order: risk apps, clipboard, app lock. getSafeItems rebuilds the danger list itself, so
 * the two results agree only if nothing changes between the calls. The single instance holds no
 * state.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.text.TextUtils;

import com.bridazo.test.R;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityUtils;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the scan result's cards. The file scan (virus type 1) shows threats only; the security
 * scan adds the privacy risks (risky apps, clipboard content) and the app lock suggestion. Ignored
 * apps and files, and issues marked never to show, give no card.
 */
public class SecurityDataManager {
    /**
     * The issue key given to SecurityUtils.shouldShowIssue to decide whether the clipboard card
     * appears.
     */
    public static final String ISSUE_CLIPBOARD = "SECURITY_ISSUE_TYPE_CLIPBOARD";
    private static final SecurityDataManager INSTANCE = new SecurityDataManager();

    public static SecurityDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The name under which a threat is ignored: its package, or its path for a file.
     */
    public static String ignoreKeyOf(HSSecurityInfo threat) {
        // A threat whose package name is null or empty, such as a file, falls back to its path;
        // TextUtils.isEmpty treats null as empty.
        return TextUtils.isEmpty(threat.getPackageName()) ? threat.getPath() : threat.getPackageName();
    }

    public List<DangerItem> getDangerItems(int virusType) {
        Context context = HSApplication.getContext();
        List<DangerItem> items = new ArrayList<>();
        // getThreats returns a copy, so this loop holds no lock and is not disturbed by concurrent
        // adds or removes.
        for (HSSecurityInfo threat : SecurityThreatStore.getInstance().getThreats()) {
            if (!SecurityProvider.isAppIgnored(context, ignoreKeyOf(threat))) {
                items.add(new DangerItem(DangerItem.CATEGORY_VIRUS, DangerItem.CONTENT_VIRUS, threat.getAppName(),
                        context.getString(R.string.security_danger_virus_description, threat.getVirusName()), threat));
            }
        }
        // Virus type 1 ends here with only virus cards, in store order.
        if (virusType == 1) {
            return items;
        }
        // The count both picks the plural form and fills the title; with 3 unignored risk apps the
        // quantity string is looked up with 3 for both.
        int riskApps = RiskAppManager.getInstance().getUnignoredRiskApps(context).size();
        if (riskApps > 0) {
            items.add(new DangerItem(DangerItem.CATEGORY_PRIVACY_RISK, DangerItem.CONTENT_RISK_APPS,
                    context.getResources().getQuantityString(R.plurals.security_danger_risk_apps_title, riskApps, riskApps),
                    context.getString(R.string.security_danger_risk_apps_description), null));
        }
        // shouldShowIssue is only consulted when the clipboard has something in it.
        if (!SecurityUtils.isClipboardEmpty() && SecurityUtils.shouldShowIssue(ISSUE_CLIPBOARD)) {
            items.add(new DangerItem(DangerItem.CATEGORY_PRIVACY_RISK, DangerItem.CONTENT_CLIPBOARD,
                    context.getString(R.string.security_danger_clipboard_title),
                    context.getString(R.string.security_danger_clipboard_description), null));
        }
        if (SecurityUtils.shouldShowAppLockRecommend()) {
            items.add(new DangerItem(DangerItem.CATEGORY_SUGGESTION, DangerItem.CONTENT_APP_LOCK,
                    context.getString(R.string.security_danger_app_lock_title),
                    context.getString(R.string.security_danger_app_lock_description), null));
        }
        return items;
    }

    /**
     * One card per checked category that gave no danger card.
     */
    public List<SafeItem> getSafeItems(int virusType) {
        Context context = HSApplication.getContext();
        boolean virus = false;
        boolean risk = false;
        // Example: if the only danger card is the clipboard one, virus stays false and risk
        // becomes true, so only NoVirus is returned.
        for (DangerItem item : getDangerItems(virusType)) {
            virus |= item.category == DangerItem.CATEGORY_VIRUS;
            risk |= item.category == DangerItem.CATEGORY_PRIVACY_RISK;
        }
        List<SafeItem> items = new ArrayList<>();
        if (!virus) {
            items.add(new SafeItem("NoVirus", context.getString(R.string.security_safe_no_virus)));
        }
        // The file scan never checks privacy risks, so it never gets the NoPrivacyRisk card.
        if (virusType != 1 && !risk) {
            items.add(new SafeItem("NoPrivacyRisk", context.getString(R.string.security_safe_no_privacy_risk)));
        }
        return items;
    }
}
