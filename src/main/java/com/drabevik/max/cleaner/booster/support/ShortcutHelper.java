/*
 * start builds three shortcuts that all target EnterAppActivity with a view action. They differ
 * only in id, label and the jump value in the extra, and are published as dynamic shortcuts
 * through ShortcutManagerCompat. The activity serves only as the Context for building intents,
 * strings and icons.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's shortcuts of the app icon: junk clean, boost and security scan, each opening the
 * app through its jump.
 */
public class ShortcutHelper {
    public final Activity activity;

    public ShortcutHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        // The ids are fixed, so calling start again updates these shortcuts instead of adding
        // more.
        shortcuts.add(build("junk", R.string.shortcut_junk, "EXTRA_VALUE_JUNK"));
        shortcuts.add(build("boost", R.string.shortcut_boost, "EXTRA_VALUE_MEMORY"));
        shortcuts.add(build("security", R.string.shortcut_security, "EXTRA_VALUE_SECURITY"));
        ShortcutManagerCompat.addDynamicShortcuts(activity, shortcuts);
    }

    private ShortcutInfoCompat build(String id, int label, String jump) {
        // A shortcut's intent must carry an action, so ACTION_VIEW is set even though
        // EnterAppActivity is named explicitly.
        Intent intent = new Intent(activity, EnterAppActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", jump)
                .putExtra("EXTRA_ORIGIN_NAME", "ShortCut");
        return new ShortcutInfoCompat.Builder(activity, id)
                .setShortLabel(activity.getString(label))
                .setIcon(IconCompat.createWithResource(activity, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
    }
}
