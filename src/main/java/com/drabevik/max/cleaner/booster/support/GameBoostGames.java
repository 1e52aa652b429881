/*
 * Keeps the game boost's state in the optimizer_game_boost preferences: the package names the user
 * added as games, plus flags for the guides shown, the first boost and the game box. The game list
 * is rebuilt from the package manager on each call, so hasGames and the guide checks rescan the
 * installed apps every time. showAddGame adds a package to the stored set and recreates the
 * activity so its lists reload. boostAndLaunch reads the game's package back out of the URI that
 * iconUri made.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.clean.memory.HSAppMemoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The game boost's games and guide state. The games are the installed apps the system marks as games
 * plus those the user added. Each guide shows once: adding a game (while there is none), boosting a
 * game (once there are games, until the user has boosted one) and creating the game box.
 */
public class GameBoostGames {
    public static PreferenceStore prefs() {
        return PreferenceStore.getPrefs(HSApplication.getContext(), "optimizer_game_boost");
    }

    public static Set<String> addedGames() {
        // Returns a fresh copy, so callers may add to it and write it back with putStringSet.
        return new HashSet<>(prefs().getStringSet("PREF_KEY_ADDED_GAMES", new HashSet<>()));
    }

    /** Installed games (system-marked or added), in install order. */
    public static List<ApplicationInfo> getGames() {
        PackageManager pm = HSApplication.getContext().getPackageManager();
        Set<String> added = addedGames();
        List<ApplicationInfo> games = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            // An added package counts only while it is still installed.
            if (app.category == ApplicationInfo.CATEGORY_GAME || added.contains(app.packageName)) {
                games.add(app);
            }
        }
        return games;
    }

    public static String iconUri(ApplicationInfo app) {
        return "android.resource://" + app.packageName + "/" + app.icon;
    }

    public static boolean hasGames() {
        return !getGames().isEmpty();
    }

    public static boolean shouldShowBoostGuide() {
        // Needs at least one game; it stays off for good once a game has been boosted or the guide
        // has been shown.
        return hasGames() && !isGameBoosted() && !prefs().getBoolean("PREF_KEY_BOOST_GUIDE_SHOWN", false);
    }

    public static boolean isGameBoosted() {
        return prefs().getBoolean("PREF_KEY_GAME_BOOSTED", false);
    }

    public static boolean shouldShowBoxGuide() {
        return hasGames() && !prefs().getBoolean("PREF_KEY_BOX_GUIDE_SHOWN", false);
    }

    public static void setAddGuideShown() {
        prefs().putBoolean("PREF_KEY_ADD_GUIDE_SHOWN", true);
    }

    public static void setBoostGuideShown() {
        prefs().putBoolean("PREF_KEY_BOOST_GUIDE_SHOWN", true);
    }

    public static void setBoxGuideShown() {
        prefs().putBoolean("PREF_KEY_BOX_GUIDE_SHOWN", true);
    }

    public static void setAddClicked() {
        prefs().putBoolean("PREF_KEY_ADD_CLICKED", true);
    }

    public static void setBoxCreated() {
        prefs().putBoolean("PREF_KEY_BOX_CREATED", true);
    }

    /** Lists the launchable apps that aren't games yet; the one picked becomes a game. */
    public static void showAddGame(final Activity activity, String from) {
        PackageManager pm = activity.getPackageManager();
        final List<String> packages = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        Set<String> games = new HashSet<>();
        for (ApplicationInfo game : getGames()) {
            games.add(game.packageName);
        }
        // Offers only apps that are not games yet, have a launcher entry and are not this app.
        // Packages and labels are added in step, so the tapped index finds its package.
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (!games.contains(app.packageName) && pm.getLaunchIntentForPackage(app.packageName) != null
                    && !app.packageName.equals(activity.getPackageName())) {
                packages.add(app.packageName);
                labels.add(pm.getApplicationLabel(app).toString());
            }
        }
        AnalyticsTracker.logEvent("GameBoost_AddGame_Viewed", "From", from);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.click_add_game)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    Set<String> added = addedGames();
                    added.add(packages.get(which));
                    // The grown set is written back, and the activity is recreated so it lists the
                    // new game.
                    prefs().putStringSet("PREF_KEY_ADDED_GAMES", added);
                    activity.recreate();
                })
                .show();
    }

    /** Stops the other running apps, then opens the game. */
    public static void boostAndLaunch(final Activity activity, String iconUri) {
        final String packageName = Uri.parse(iconUri).getAuthority();
        prefs().putBoolean("PREF_KEY_GAME_BOOSTED", true);
        // Opens the game through its launch intent; a package without one is not opened.
        ShakeBoostLauncher.MemoryCallback launch = new ShakeBoostLauncher.MemoryCallback() {
            @Override
            public void oo(List<HSAppMemory> cleaned, long size) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }
        };
        // The filter ignores the game's own package and is handed to the manager before OO0 is
        // called.
        HSAppMemoryManager.o().o0(MemoryFilterFactory.createFilter(false)
                .ignore(Collections.singletonList(packageName)));
        HSAppMemoryManager.o().OO0(new ShakeBoostLauncher.MemoryCallback() {
            @Override
            public void oo(List<HSAppMemory> apps, long size) {
                // launch is handed on with the apps received here; launch's callback is what opens
                // the game.
                HSAppMemoryManager.o().oo(apps, launch);
            }
        });
    }
}
