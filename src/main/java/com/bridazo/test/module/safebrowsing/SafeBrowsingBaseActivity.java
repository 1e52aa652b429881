/*
 * Base for safe browsing screens that keeps a process-wide count of started instances. When the
 * count drops to zero it may show a quit toast and schedules a broadcast after the configured quit
 * delay; starting any instance before then cancels it. Every instance registers a receiver in
 * onCreate and finishes itself when that broadcast arrives, so all open safe browsing screens
 * close together.
 */
package com.bridazo.test.module.safebrowsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.SafeBrowsingSettings;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.lang.ref.WeakReference;

public abstract class SafeBrowsingBaseActivity extends HSAppCompatActivity {

    private static final String ACTION_SAFE_BROWSING_END = "ACTION_SAFE_BROWSING_END";

    private static boolean safeBrowsingEnabled = true;
    /**
     * Number of instances between onStart and onStop, clamped so it never stays below zero.
     */
    private static int activeCount;

    /**
     * Main-looper handler shared by all subclasses; the only thing posted on it is
     * endBroadcastTask.
     */
    private static Handler handler;
    private static Runnable endBroadcastTask;

    /**
     * Set on back press so a deliberate exit skips the quit toast.
     */
    private boolean userLeft;
    private EndReceiver endReceiver;

    private WeakReference<SafeBrowsingBaseActivity> activityRef;

    static {
        handler = new Handler(Looper.getMainLooper());
        endBroadcastTask = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(ACTION_SAFE_BROWSING_END);
                HSApplication.getContext().sendBroadcast(intent);
            }
        };
    }

    private void showQuitToast() {
        String text = String.format(getString(R.string.safe_browsing_quit_home_toast_text), SafeBrowsingUtils.getQuitDelayMinutes());
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        userLeft = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        endReceiver = new EndReceiver();
        activityRef = new WeakReference<>(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SAFE_BROWSING_END);
        // Paired with the unregister in onDestroy for every instance.
        registerReceiver(endReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(endReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any safe browsing screen coming to the front cancels a pending end broadcast.
        handler.removeCallbacksAndMessages(null);

        if (activeCount < 0) {
            activeCount = 0;
        }
        activeCount++;
    }

    @Override
    public void onStop() {
        super.onStop();

        activeCount--;

        if (activeCount < 0) {
            activeCount = 0;
        }

        // Once no safe browsing screen is visible, end the session after the configured delay
        if (activeCount == 0) {
            if (!userLeft && safeBrowsingEnabled && SafeBrowsingSettings.isQuitToastEnabled()) {
                showQuitToast();
            }
            // The delay is in minutes, e.g. 5 gives 5 × 60 × 1000 = 300000 ms.
            handler.postDelayed(endBroadcastTask, SafeBrowsingUtils.getQuitDelayMinutes() * 60 * 1000);
        }
    }

    private class EndReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (activityRef == null) {
                return;
            }

            SafeBrowsingBaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            String action = intent.getAction();
            // Only the end action finishes the activity; other intents are ignored.
            if (TextUtils.equals(action, ACTION_SAFE_BROWSING_END)) {
                activity.finish();
            }
        }
    }
}
