package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

/**
 * A vendor power saver's exception list: whether the app is exempt from it.
 */
public interface PowerSaverWhitelist {
    boolean isWhitelisted(Context context, PowerSaverRequest request);
}
