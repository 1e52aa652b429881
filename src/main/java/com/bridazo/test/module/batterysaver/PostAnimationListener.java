/*
 * Listens for the icon entry animation in BatterySaverNormalCleanActivity; 300 ms after it ends,
 * unless the activity is finishing, it reopens the canShowBubble gate and runs animateNextApp for
 * the next queued entry.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PostAnimationListener extends AnimatorListenerAdapter {
    final BatterySaverNormalCleanActivity activity;

    public PostAnimationListener(final BatterySaverNormalCleanActivity activity) {
        this.activity = activity;
    }

    private void startNextAnimation() {
        if (activity.isFinishing()) {
            return;
        }
        BatterySaverNormalCleanActivity.setCanShowBubble(activity, true);
        BatterySaverNormalCleanActivity.triggerNextAnimation(activity);
    }

    @Override
    public void onAnimationEnd(Animator ani) {
        BatterySaverNormalCleanActivity.getHandler(activity).postDelayed(this::startNextAnimation, 300L);
    }

}
