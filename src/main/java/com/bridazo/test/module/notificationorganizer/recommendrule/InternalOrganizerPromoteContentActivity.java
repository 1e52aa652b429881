/*
 * Shows how many apps had notifications blocked, with three ways out that each end in close().
 * View logs a click and starts the organizer. Exit first looks for a binder inside a bundle extra
 * and calls it when it is a close callback. The viewed and clicked events carry the intent's
 * origin name with "_OrganizerPromote" appended.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.BundleCompat;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.drabevik.max.cleaner.booster.support.ActivityCloser;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.NotificationOrganizerUtils;

/**
 * The organizer's promotion panel over the main page: it tells from how many apps notifications
 * were blocked. View opens the organizer; Exit also closes the main page, through the callback
 * that OrganizerPromoteRule put in the intent; the close button and back only close the panel.
 */
public class InternalOrganizerPromoteContentActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_organizer_promote_content);

        TextView contentView = findViewById(R.id.content);
        contentView.setText(getString(R.string.organizer_promote_content, BlockedNotificationProvider.getBlockedAppCount()));
        findViewById(R.id.ok_button).setOnClickListener(this::onOkClicked);
        findViewById(R.id.cancel_button).setOnClickListener(this::onExitClicked);
        findViewById(R.id.close_button).setOnClickListener(v -> close());
        // A missing origin extra logs as "null_OrganizerPromote".
        AnalyticsTracker.logEvent("Content_Viewed", "Placement_Content", getIntent().getStringExtra("EXTRA_ORIGIN_NAME") + "_OrganizerPromote");
    }

    private void onOkClicked(View view) {
        AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", getIntent().getStringExtra("EXTRA_ORIGIN_NAME") + "_OrganizerPromote");
        NotificationOrganizerUtils.startNotificationOrganizer(this);
        close();
    }

    private void onExitClicked(View view) {
        Bundle bundle = getIntent().getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY");
        // A missing bundle or a missing binder leaves binder null, so the instanceof check below
        // fails and Exit only closes the panel.
        IBinder binder = bundle == null ? null : BundleCompat.getBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY");
        // Only a binder object that is itself a CloseCallback gets called; a binder proxy from
        // another process does not pass this check.
        if (binder instanceof ActivityCloser.CloseCallback) {
            ((ActivityCloser.CloseCallback) binder).closeActivity();
        }
        close();
    }

    private void close() {
        finish();
        // Called right after finish so the panel leaves with no transition animation.
        overridePendingTransition(0, 0);
    }
}
