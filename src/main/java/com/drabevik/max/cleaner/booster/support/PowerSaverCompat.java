/*
 * Adapts a PowerSaverManager to the PowerSaverWhitelist interface for one power-saving package.
 * The constructor points the manager at that package's exception activity, and isWhitelisted
 * delegates to the manager's check.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

public class PowerSaverCompat implements PowerSaverWhitelist {

    @NonNull
    public PowerSaverManager powerSaver;

    public PowerSaverCompat(@NonNull PowerSaverManager powerSaver) {
        this.powerSaver = powerSaver;
        powerSaver.setPackageName("com.evenwell.powersaving.g3");
        powerSaver.setComponents(Collections.singletonList(new ComponentRule("", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity")));
    }

    @Override
    public boolean isWhitelisted(Context context, @Nullable PowerSaverRequest request) {
        return powerSaver.check(context, request);
    }
}
