/*
 * Caches one wrapper per SharedPreferences file name and offers typed getters with fixed defaults.
 * Every put, remove or clear opens its own editor and writes with apply, so separate calls are
 * never grouped into one commit. getInstance maps a null or whitespace-only name to a default file
 * name and creates the wrapper on first request. Later calls with the same name return the cached
 * wrapper, whatever Context they pass.
 */
package com.jaldano.risk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SpUtils {

	private SharedPreferences	prefs;

	/**
	 * A process-wide cache keyed by file name; entries are never removed.
	 */
	private static Map<String, SpUtils>	instances	= new HashMap<String, SpUtils>();

	public static SpUtils getInstance(Context context) {
		return getInstance(context, "");
	}

	/**
	 * For example, getInstance(ctx, "  ") and getInstance(ctx) both resolve to the "spUtils" file.
	 */
	public static SpUtils getInstance(Context context, String name) {
		if (isBlank(name))
			name = "spUtils";
		SpUtils utils = instances.get(name);
		if (utils == null) {
			utils = new SpUtils(context, name);
			instances.put(name, utils);
		}
		return utils;
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	private SpUtils(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * True for null, empty or all-whitespace strings, checking each char with
	 * Character.isWhitespace.
	 */
	private static boolean isBlank(String value) {
		if (value == null) {
			return true;
		}
		int len = value.length();
		for (int i = 0; i < len; i++) {
			if (!Character.isWhitespace(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public String getString(String name) {
		return getString(name, "");
	}

	/**
	 * Missing numeric keys read as -1, so a stored -1 can only be told apart from a missing key by
	 * using contains.
	 */
	public float getFloat(String name) {
		return getFloat(name, -1);
	}

	public Map<String, ?> getAll() {
		return prefs.getAll();
	}

	/**
	 * apply updates the in-memory values at once and writes to disk in the background without
	 * reporting failure.
	 */
	public void putFloat2(String name, float value) {
		prefs.edit().putFloat(name, value).apply();
	}

	public void putInt2(String name, int value) {
		prefs.edit().putInt(name, value).apply();
	}

	public void putLong2(String name, long value) {
		prefs.edit().putLong(name, value).apply();
	}

	public void putString2(String name, String value) {
		prefs.edit().putString(name, value).apply();
	}

	public void putStringSet2(String name, Set<String> values) {
		prefs.edit().putStringSet(name, values).apply();
	}

	public void putBoolean2(String name, boolean value) {
		prefs.edit().putBoolean(name, value).apply();
	}

	public float getFloat(String name, float defaultValue) {
		return prefs.getFloat(name, defaultValue);
	}

	public int getInt(String name) {
		return getInt(name, -1);
	}

	public int getInt(String name, int defaultValue) {
		return prefs.getInt(name, defaultValue);
	}

	public long getLong(String name) {
		return getLong(name, -1);
	}

	public long getLong(String name, long defaultValue) {
		return prefs.getLong(name, defaultValue);
	}

	public String getString(String name, String defaultValue) {
		return prefs.getString(name, defaultValue);
	}

	public Set<String> getStringSet(String name, Set<String> defaultValue) {
		return prefs.getStringSet(name, defaultValue);
	}

	public Set<String> getStringSet(String name) {
		// A missing key yields an immutable empty set rather than null.
		return getStringSet(name, Collections.<String>emptySet());
	}

	public void remove2(String key) {
		prefs.edit().remove(key).apply();
	}

	public void clear2() {
		prefs.edit().clear().apply();
	}

	public boolean getBoolean(String name) {
		return getBoolean(name, false);
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		return prefs.getBoolean(name, defaultValue);
	}
}
