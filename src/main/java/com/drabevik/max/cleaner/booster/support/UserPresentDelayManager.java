package com.drabevik.max.cleaner.booster.support;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.ihs.app.framework.HSApplication;

/**
 * Whether a content delayed after the user came back may still be offered: -1 when the user has gone
 * again (screen off or locked), 1 while the user is still there.
 */
public class UserPresentDelayManager {
    public static int getDelayState() {
        Context context = HSApplication.getContext();
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!power.isInteractive() || keyguard.isKeyguardLocked()) {
            return -1;
        }
        return 1;
    }
}
