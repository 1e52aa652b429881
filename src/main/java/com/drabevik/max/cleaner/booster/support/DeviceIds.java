/*
 * Holds a lazily created device id. The first get call must pass a SharedPreferences, whose stored
 * "cdid" value is reused; when none is stored, a random UUID is generated and saved there.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIds {

	public static LazyValue2<String> deviceIdLoader = new LazyValue2<String>() {
		@Override
		public String create(Object... args) {
			SharedPreferences preferences = (SharedPreferences) args[0];
			String deviceId = preferences.getString("cdid", "");
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = UUID.randomUUID().toString();
				PreferenceEditor.putString(preferences, "cdid", deviceId);
			}
			return deviceId;
		}
	};
}
