/*
 * Persists trusted-app and usage data in one named PreferenceStore. Trusted packages are kept as a
 * single semicolon-joined string and per-package usage values as a flat JSON array, alongside a
 * help-dialog flag that defaults to true. Every call re-reads the store, so nothing is cached in
 * memory.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TrustedAppsStore {
	private static final String PREF_KEY_TRUSTED_APPS = "PREF_KEY_TRUSTED_APPS";
	// 以扁平 JSON 数组保存，包名与对应的用量依次交替存放
	private static final String PREF_KEY_USAGE_WHEN_STOP_OR_TRUST_CLICKED = "PREF_KEY_USAGE_WHEN_STOP_OR_TRUST_CLICKED";

	private static final String PREF_KEY_NEED_TO_SHOW_HELP_DIALOG = "PREF_KEY_NEED_TO_SHOW_HELP_DIALOG";

	/**
	 * removeAll followed by addAll keeps one copy of each re-added package and moves it to the
	 * end; for example, [a,b] plus [a] becomes [b,a].
	 */
	public static void addTrustedApps(Collection<String> apps) {
		List<String> trustedApps = getTrustedApps();
		trustedApps.removeAll(apps);
		trustedApps.addAll(apps);
		PreferenceStore.getInstance(HSApplication.o0(), "optimizer_who_steal_data").putString(PREF_KEY_TRUSTED_APPS, TextUtils.join(";", trustedApps));
	}

	/**
	 * Removes only the first matching entry, and rewrites the preference only when something was
	 * removed.
	 */
	public static void removeTrustedApp(String packageName) {
		String apps = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_who_steal_data").getString(PREF_KEY_TRUSTED_APPS, null);
		if (TextUtils.isEmpty(apps)) {
			return;
		}

		List<String> trustedApps = new ArrayList<>(Arrays.asList(apps.split(";")));
		if (trustedApps.remove(packageName)) {
			PreferenceStore.getInstance(HSApplication.o0(), "optimizer_who_steal_data").putString(PREF_KEY_TRUSTED_APPS, TextUtils.join(";", trustedApps));
		}
	}

	/**
	 * Returns a new mutable list on every call, empty when nothing is stored, so callers may
	 * change it without affecting the stored value.
	 */
	public static List<String> getTrustedApps() {
		String apps = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_who_steal_data").getString(PREF_KEY_TRUSTED_APPS, null);
		if (TextUtils.isEmpty(apps)) {
			return new ArrayList<>();
		}

		return new ArrayList<>(Arrays.asList(apps.split(";")));
	}

	public static void setNeedToShowHelpDialog(boolean need) {
		PreferenceStore.getInstance(HSApplication.o0(), "optimizer_who_steal_data").putBoolean(PREF_KEY_NEED_TO_SHOW_HELP_DIALOG, need);
	}

	public static Map<String, Long> getUsageWhenStopOrTrustClicked() {
		Map<String, Long> ret = new HashMap<>();
		try {
			JSONArray attributions = new JSONArray(PreferenceStore.getInstance(HSApplication.o0(), "optimizer_who_steal_data").
					getString(PREF_KEY_USAGE_WHEN_STOP_OR_TRUST_CLICKED, new JSONArray().toString()));

			// Entries are read in pairs, name then value; for example, ["a",5,"b",7] gives {a=5,
			// b=7}. A malformed array stops at the failing pair and keeps the pairs already read,
			// so ["a",5,"b"] gives {a=5}.
			for (int i = 0; i < attributions.length(); ) {
				ret.put(attributions.getString(i++), attributions.getLong(i++));
			}

			String tag = "getUsageWhenStopOrTrustClicked" + attributions.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	public static void saveUsageWhenStopOrTrustClicked(Map<String, Long> tobeSave) {
		// New values overwrite stored ones for the same package, and other stored packages are
		// kept. The array order follows HashMap iteration, which is unspecified.
		Map<String, Long> current = getUsageWhenStopOrTrustClicked();
		for (Map.Entry<String, Long> item : tobeSave.entrySet()) {
			current.put(item.getKey(), item.getValue());
		}

		try {
			JSONArray usages = new JSONArray();
			for (Map.Entry<String, Long> item : current.entrySet()) {
				usages.put(item.getKey());
				usages.put(item.getValue());
			}

			PreferenceStore.getInstance(HSApplication.o0(), "optimizer_who_steal_data")
					.putString(PREF_KEY_USAGE_WHEN_STOP_OR_TRUST_CLICKED, usages.toString());

			String tag = "trustApps(" + current.size() + ")" + usages.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Defaults to true, so the dialog is reported as needed until setNeedToShowHelpDialog(false)
	 * has been saved.
	 */
	public static boolean isNeedToShowHelpDialog() {
		return PreferenceStore.getInstance(HSApplication.o0(), "optimizer_who_steal_data").getBoolean(PREF_KEY_NEED_TO_SHOW_HELP_DIALOG, true);
	}
}
