/*
 * Reports whether at least one activity can handle an intent, using the package manager of
 * HSApplication.o0(); a null intent gives false.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ihs.app.framework.HSApplication;

import java.util.List;

public class IntentResolver {

    public static boolean canResolveIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT.
        List<ResolveInfo> list = HSApplication.o0().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;

    }

}
