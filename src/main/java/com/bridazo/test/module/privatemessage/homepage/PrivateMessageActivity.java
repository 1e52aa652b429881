/*
 * Keeps the list in step with the blocked-notification provider. A content observer on the
 * private-message URI redraws the rows, and the clear button deletes through that same URI. The
 * switch stores the setting and, when it is turned on without notification listener access, opens
 * the system's listener settings. The observer is registered in onCreate and unregistered in
 * onDestroy, so its lifetime matches the activity's.
 */
package com.bridazo.test.module.privatemessage.homepage;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.drabevik.max.cleaner.booster.support.AppIconLoader;
import com.drabevik.max.cleaner.booster.support.NotificationAccessUtils;
import com.drabevik.max.cleaner.booster.support.NotificationInfo;

import java.util.Date;

/**
 * The private messages' page: its switch, and the message notifications it hid from the shade
 * (app, title, text, time), which it clears.
 */
public class PrivateMessageActivity extends HSAppCompatActivity {
    private LinearLayout list;
    private View emptyView;
    /**
     * The handler is on the main looper because showMessages touches views.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            showMessages();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        SwitchCompat toggle = findViewById(R.id.private_message_switch);
        toggle.setChecked(BlockedNotificationProvider.isPrivateMessageEnabled());
        toggle.setOnCheckedChangeListener((button, checked) -> {
            // The setting is saved first, whether or not the user grants access afterwards.
            BlockedNotificationProvider.setPrivateMessageEnabled(checked);
            // The organizer's listener hides the messages, once it has notification access.
            if (checked && !NotificationAccessUtils.hasListenerPermission(this)) {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
        list = findViewById(R.id.private_message_list);
        emptyView = findViewById(R.id.private_message_empty);
        // The click itself does not redraw the list. It relies on the observer registered below on
        // the same URI.
        findViewById(R.id.private_message_clear_button).setOnClickListener(v ->
                getContentResolver().delete(BlockedNotificationProvider.getPrivateMessageUri(this), null, null));
        getContentResolver().registerContentObserver(BlockedNotificationProvider.getPrivateMessageUri(this), false, observer);
        // This is the first fill; later fills come through the observer.
        showMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(observer);
    }

    private void showMessages() {
        // Each redraw rebuilds every row from scratch, so no row from an earlier fill lingers.
        list.removeAllViews();
        for (NotificationInfo info : BlockedNotificationProvider.getPrivateMessages()) {
            // Passing the list as parent without attaching gives the row its layout params; it is
            // added below.
            View row = getLayoutInflater().inflate(R.layout.item_blocked_notification, list, false);
            ((ImageView) row.findViewById(R.id.notification_icon)).setImageDrawable(AppIconLoader.loadIcon(this, info.packageName));
            ((TextView) row.findViewById(R.id.notification_title)).setText(info.title);
            ((TextView) row.findViewById(R.id.notification_text)).setText(info.text);
            ((TextView) row.findViewById(R.id.notification_time)).setText(DateFormat.getTimeFormat(this).format(new Date(info.postTime)));
            // The shared row layout has a checkbox. This page hides it because messages are
            // cleared all at once, not picked.
            row.findViewById(R.id.notification_checkbox).setVisibility(View.GONE);
            list.addView(row);
        }
        // The empty view counts the rows just added, so it shows only when the provider returned
        // no messages.
        emptyView.setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
