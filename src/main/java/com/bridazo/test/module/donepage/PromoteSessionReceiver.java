/*
 * Handles the broadcast with action "hs.app.session.SESSION_START" by preloading one
 * "DonePageExpress" ad when DonePageLauncher is enabled, then resetting DonePageAdFactory and
 * recording an ad chance for "HomePage".
 */
package com.bridazo.test.module.donepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.support.AdChanceRecorder;
import com.drabevik.max.cleaner.booster.support.AdPreloader2;
import com.drabevik.max.cleaner.booster.support.DonePageAdFactory;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;

public class PromoteSessionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, an empty action or any other action returns here, so nothing is
        // preloaded, reset or recorded.
        if (null == intent || TextUtils.isEmpty(intent.getAction()) || !"hs.app.session.SESSION_START".equals(intent.getAction())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean isForeground = (intent.getFlags() & Intent.FLAG_RECEIVER_FOREGROUND) != 0;
            new StringBuilder("onReceive(), session start, isForeground = ").append(isForeground).toString();
        }
        // The preload depends on the launcher being enabled, but the reset and the recording below
        // run on every session start.
        if (DonePageLauncher.isEnabled()) {
            AdPreloader2.preload("DonePageExpress", 1);
        }
        DonePageAdFactory.reset();
        AdChanceRecorder.record(1, "HomePage");
    }
}
