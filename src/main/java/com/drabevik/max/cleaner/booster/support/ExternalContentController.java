package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * The "UserPresentDelayed" placement's record of when an external content was last shown or acted
 * on (the smallest form the main page's jumps need; the reminders' area owns the rest).
 */
public class ExternalContentController {

    /** The user acted on an external content: the next one waits a whole interval from now. */
    public static void refresh() {
        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_external_content")
                .putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }
}
