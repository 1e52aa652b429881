/*
 * Builds a pinned-shortcut request for the game boost screen through the AndroidX compat classes
 * and reports whether it was accepted.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.gameboost.GameBoostActivity;
import com.ihs.app.framework.HSApplication;

/**
 * The game box: asks the launcher to pin a home-screen shortcut that opens the game boost.
 */
public class GameBoxShortcut {
    /** Whether the launcher took the request. */
    public static boolean requestPin() {
        Context context = HSApplication.getContext();
        // A shortcut intent needs an action, so ACTION_MAIN is set on this explicit intent.
        Intent intent = new Intent(context, GameBoostActivity.class).setAction(Intent.ACTION_MAIN);
        // The fixed id game_box makes every request describe the same shortcut.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "game_box")
                .setShortLabel(context.getString(R.string.game_box))
                .setIcon(IconCompat.createWithResource(context, R.drawable.game_boost_box))
                .setIntent(intent)
                .build();
        // Pinning is asked for only where the launcher supports it; otherwise this returns false.
        // With a null callback, no intent is sent back once the user pins it.
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context)
                && ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
