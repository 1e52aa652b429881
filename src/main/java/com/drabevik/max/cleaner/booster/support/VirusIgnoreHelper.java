/*
 * Keeps the ignored package names as a string set in a private preferences file, reading it fresh
 * on every call.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.ihs.app.framework.HSApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages whose install no longer raises a virus alert.
 */
public class VirusIgnoreHelper {
    private static final String KEY = "ignored_packages";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences("virus_ignore", Context.MODE_PRIVATE);
    }

    public static void addIgnoredPackage(String packageName) {
        // Copies the stored set before adding, since a set returned by getStringSet must not be
        // changed in place; String.valueOf turns null into the text "null".
        Set<String> packages = new HashSet<>(prefs().getStringSet(KEY, new HashSet<>()));
        packages.add(String.valueOf(packageName));
        prefs().edit().putStringSet(KEY, packages).apply();
    }

    public static boolean isIgnored(String packageName) {
        return prefs().getStringSet(KEY, new HashSet<>()).contains(packageName);
    }
}
