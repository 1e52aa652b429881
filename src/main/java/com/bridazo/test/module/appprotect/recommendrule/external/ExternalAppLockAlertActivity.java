/*
 * Shows an alert offering app lock for one app, using the label, package name, description and
 * placement name read from the launching intent's extras into fields. A custom AlertDialog inner
 * class builds its view from those fields through the static getters: the app icon, a title
 * formatted with the label, and the description. Whenever the dialog is dismissed, or the activity
 * stops, the activity finishes, so it never lingers behind the user. The OK button opens
 * MainActivity with extras asking it to jump to app lock for this package, then logs click events
 * named after the placement.
 */
package com.bridazo.test.module.appprotect.recommendrule.external;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AppIconUtils;
import com.drabevik.max.cleaner.booster.support.StatsRecorder;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;

public class ExternalAppLockAlertActivity extends ExternalAppCompatActivity {

    public String appLabel;

    public String packageName;
    public String appDesc;
    public String placementName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves its field null, and the dialog reads these fields later without
        // checks.
        appLabel = getIntent().getStringExtra("INTENT_EXTRA_APP_LABEL");
        packageName = getIntent().getStringExtra("INTENT_EXTRA_APP_PACKAGE_NAME");
        appDesc = getIntent().getStringExtra("INTENT_EXTRA_APP_DESC");
        placementName = getIntent().getStringExtra("INTENT_EXTRA_PLACEMENT_NAME");
        StatusBarUtils.setupStatusBar(this);
        // The dialog is an inner class, so its listeners can call this activity's finish and
        // startActivity directly.
        AlertDialog alertDialog = new AppLockAlertDialog(this);
        // Every way of closing the dialog ends here, including back-press cancel, so the activity
        // never shows without its dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        showAlertDialog(alertDialog);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means that leaving the screen by any route, such as home or another
        // app, discards the alert instead of keeping it in the back stack.
        finish();
    }

    public class AppLockAlertDialog extends AlertDialog {

        public AppLockAlertDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only outside taps are blocked; the dialog keeps AlertDialog's default cancelable
            // state, so back still cancels it and triggers the dismiss listener.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.alert_external_app_lock_content_layout);
            View closeBtn = findViewById(R.id.close_button);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    finish();
                }
            });
            ImageView iconView = findViewById(R.id.icon);
            iconView.setImageResource(R.drawable.svg_external_app_lock_main_image);
            ImageView appIconView = findViewById(R.id.external_app_lock_app_icon);
            appIconView.setImageDrawable(AppIconUtils.getAppIcon(getAppPackage(ExternalAppLockAlertActivity.this)));
            TextView titleView = findViewById(R.id.desc_head);
            // The label fills the title string's format argument; a null label is formatted as the
            // text "null".
            titleView.setText(ExternalAppLockAlertActivity.this.getResources().getString(R.string.external_app_lock_title, getAppLabel(ExternalAppLockAlertActivity.this)));
            TextView contentView = findViewById(R.id.desc_sub);
            contentView.setText(getAppDesc(ExternalAppLockAlertActivity.this));

            Button accessBtn = findViewById(R.id.clean_button);
            accessBtn.setText(ExternalAppLockAlertActivity.this.getResources().getString(R.string.ok));
            accessBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and delivers this
                    // intent to it instead of stacking a new copy; NEW_TASK lets it start from
                    // this external screen.
                    startActivity(new Intent(ExternalAppLockAlertActivity.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION).
                            putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_APP_LOCK")
                            .putExtra("EXTRA_PACKAGE_NAME", getAppPackage(ExternalAppLockAlertActivity.this))
                            .putExtra("EXTRA_APP_LABEL", getAppLabel(ExternalAppLockAlertActivity.this)));
                    // The dialog and activity close before logging; the logging calls still run
                    // because finish only schedules teardown.
                    dismiss();
                    finish();
                    StatsRecorder.onSessionStart();
                    // The placement name prefixes both values, so placement "Home" logs
                    // "Home_AppLockExternal" and "Home_AppLockExternal_Alert"; a null placement
                    // logs "null_AppLockExternal".
                    AnalyticsTracker.logEventWithArgs("External_Content_Clicked", true,
                            "Placement_Content",
                            getPlacementName(ExternalAppLockAlertActivity.this) + "_AppLockExternal",
                            "Placement_Content_Controller",
                            getPlacementName(ExternalAppLockAlertActivity.this) + "_AppLockExternal_Alert");
                    AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "alert_click");
                }
            });
        }
    }

    /**
     * These static accessors expose the intent-derived fields to the inner dialog class.
     */
    public static String getAppLabel(ExternalAppLockAlertActivity activity) {
        return activity.appLabel;
    }

    public static String getAppPackage(ExternalAppLockAlertActivity activity) {
        return activity.packageName;
    }

    public static String getAppDesc(ExternalAppLockAlertActivity activity) {
        return activity.appDesc;
    }

    public static String getPlacementName(ExternalAppLockAlertActivity activity) {
        return activity.placementName;
    }
}
