package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * A placement's requirements: the permissions its vendor needs granted before it may load.
 */
public class AdRequirements {
    public static boolean isSatisfied(Context context, List<String> requirements) {
        for (String permission : requirements) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
