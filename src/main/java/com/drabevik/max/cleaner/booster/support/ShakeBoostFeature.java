package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.bridazo.test.module.setting.SettingProvider;

/**
 * Shake to boost: while started, a shake of the phone runs ShakeBoostLauncher, at the sensitivity the
 * settings hold. apply() starts one for the process when the setting is on and stops it when off.
 */
public class ShakeBoostFeature implements Feature {
    public static ShakeBoostFeature running;

    public ShakeDetector detector;

    public static synchronized void apply(Context context) {
        if (SettingProvider.isShakeBoostOpened(context)) {
            if (running == null) {
                running = (ShakeBoostFeature) new ShakeBoostModuleProvider().createFeature();
                running.start(context);
            }
        } else if (running != null) {
            running.stop();
            running = null;
        }
    }

    @Override
    public void start(Context context) {
        final Context appContext = context.getApplicationContext();
        detector = new ShakeDetector();
        detector.setSensitivity(SettingProvider.getShakeBoostSensitivityIndex(appContext));
        detector.setOnShakeListener(() -> ShakeBoostLauncher.start(appContext));
        detector.start();
    }

    @Override
    public void stop() {
        if (detector != null) {
            detector.stop();
        }
    }
}
