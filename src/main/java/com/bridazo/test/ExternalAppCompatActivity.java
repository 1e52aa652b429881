/*
 * A base activity that moves two origin extras, EXTRA_ORIGIN_NAME and
 * EXTRA_ORIGIN_EXTERNAL_PUSH_NAME, out of its own intent into each intent it starts and each new
 * intent it receives. It keeps at most one tracked dialog and dismisses it on destroy. Each start
 * opens an analytics session and logs start events, and a stop closes the session only when
 * ApplicationHolder reports the app not visible.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.drabevik.max.cleaner.booster.support.Analytics;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;

import net.vallara.AcbAds;

@SuppressLint("Registered")
public class ExternalAppCompatActivity extends AppCompatActivity {

    @Nullable
    public Dialog dialog;

    /**
     * Only non-empty values are moved: each is written to the target and removed from the source,
     * so a second call on the same source copies nothing. Any exception is dropped so the caller
     * carries on.
     */
    public final void copyOriginExtras(Intent from, Intent to) {
        try {
            String originName = from.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(originName)) {
                to.putExtra("EXTRA_ORIGIN_NAME", originName);
                from.removeExtra("EXTRA_ORIGIN_NAME");
            }
            String originName2 = from.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(originName2)) {
                to.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", originName2);
                from.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            }
        } catch (Exception e) {
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field keeps a later call from dismissing the same dialog twice.
            dialog = null;
        }
    }

    public boolean showAlertDialog(AlertDialog alertDialog) {
        try {
            // Returns false without showing when finishing or when show throws; otherwise the old
            // dialog is dismissed first so only the new one is tracked.
            if (isFinishing()) {
                return false;
            }
            dismissDialog();
            dialog = alertDialog;
            dialog.show();
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    public boolean showDialog(Dialog dialog) {
        try {
            if (isFinishing()) {
                return false;
            }
            dismissDialog();
            // The parameter shadows the field, hence the explicit this.
            this.dialog = dialog;
            this.dialog.show();
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AcbAds.getInstance().u(this);
        AcbAds.getInstance().w(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The origin extras are moved into the new intent before it replaces the current one;
            // extras the new intent already carries are kept.
            Intent merged = new Intent();
            copyOriginExtras(getIntent(), merged);
            // New extras are added last, so they win on a shared key: an old EXTRA_ORIGIN_NAME of
            // "a" and a new one of "b" leave "b".
            merged.putExtras(intent);
            intent.replaceExtras(merged);
            setIntent(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the session opens and both events are logged
        // each time this screen starts.
        Analytics.startSession();
        AnalyticsReporter.reportAppStart();

        AnalyticsTracker.logEventInternal("App_Started", true);
        Analytics.logEvent("App_Opened");

        Analytics.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The session opened in onStart stays open across this stop unless
        // ApplicationHolder.isAppVisible() is false.
        if (!ApplicationHolder.isAppVisible()) {
            Analytics.stopSession();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The origin extras leave this activity's intent here, so only the first activity started
        // from it receives them.
        copyOriginExtras(getIntent(), intent);
        super.startActivity(intent);
    }
}
