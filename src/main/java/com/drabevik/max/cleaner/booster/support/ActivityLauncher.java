package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bridazo.test.R;

/**
 * Asks the launcher to pin a home-screen shortcut that opens the app through the given screen.
 */
public class ActivityLauncher {
    /** Whether the launcher took the request. */
    public static boolean createShortcut(Activity activity, Class<? extends Activity> screen) {
        Intent intent = new Intent(activity, screen).setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "app_shortcut")
                .setShortLabel(activity.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(activity, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.isRequestPinShortcutSupported(activity)
                && ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }
}
