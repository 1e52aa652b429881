/*
 * Shows one topic's popup in a dialog-only screen, taking the topic id from the launching intent
 * and looking the topic up through the topic service of the second manager singleton. If the
 * service or the topic is missing, the screen closes without showing anything. The positive button
 * reports a click through the first manager singleton. Any dismissal finishes the activity, so
 * closing the dialog also closes the screen.
 */
package net.vallara.autopilot.rtot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.drabevik.max.cleaner.booster.support.AutopilotManager;
import com.drabevik.max.cleaner.booster.support.AutopilotManager2;
import com.drabevik.max.cleaner.booster.support.TopicProvider;

import net.vallara.autopilot.core.serviceManager.service.topicConfigService.TopicConfig;

/**
 * Shows the real-time popup of an rtot_popup topic: its "title", "body" and "button_text"
 * variations. Tapping the button logs the topic's "click" event.
 */
public class TestAlertActivity extends Activity {
    public static final String EXTRA_TOPIC_ID = "EXTRA_TOPIC_ID";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context such as the application. The
     * topic id travels as the EXTRA_TOPIC_ID string extra.
     */
    public static void start(Context context, String topicId) {
        context.startActivity(new Intent(context, TestAlertActivity.class)
                .putExtra(EXTRA_TOPIC_ID, topicId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        TopicProvider topics = AutopilotManager2.getInstance().getService(TopicProvider.class);
        // A null service makes the topic null too, so both missing cases take the same early exit
        // below.
        TopicConfig topic = topics == null ? null : topics.getTopicConfig(topicId);
        if (topic == null) {
            // Without this return, the builder below would dereference a null topic.
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(topic.getStringValue(this, "title", ""))
                .setMessage(topic.getStringValue(this, "body", ""))
                .setPositiveButton(topic.getStringValue(this, "button_text", getString(android.R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // topicId is captured from onCreate, and the event is logged against the
                        // application context. The three trailing arguments are left null.
                        AutopilotManager.getInstance().logTopicEvent(getApplicationContext(), topicId, "click", null, null, null);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Back, a tap outside or the button tap each dismiss the dialog. Finishing
                        // here keeps the activity from remaining as a blank screen behind it.
                        finish();
                    }
                })
                .show();
    }
}
