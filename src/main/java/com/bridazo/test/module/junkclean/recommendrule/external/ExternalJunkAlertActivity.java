/*
 * Shows the junk alert as a dialog filled from the intent's extras, and ties the activity's life
 * to that dialog: any dismissal finishes the activity, and so does the activity stopping. The
 * clean button opens the main screen on its junk function, tagged with the placement and content
 * names. It then dismisses the dialog and logs the click.
 */
package com.bridazo.test.module.junkclean.recommendrule.external;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;

/**
 * Hosts the alert of a junk reminder: what it found (EXTRA_JUNK_DESC_HEAD and _SUB) and a clean
 * button that opens the junk clean through the main screen. It finishes with the alert.
 */
public class ExternalJunkAlertActivity extends ExternalAppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String placement = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        final String content = getIntent().getStringExtra("EXTRA_CONTENT_NAME");
        // Inflated with no parent because the view only ever lives inside the dialog, through
        // setView below.
        View view = getLayoutInflater().inflate(R.layout.alert_external_junk_content_layout, null);
        ((TextView) view.findViewById(R.id.desc_head)).setText(getIntent().getCharSequenceExtra("EXTRA_JUNK_DESC_HEAD"));
        CharSequence sub = getIntent().getCharSequenceExtra("EXTRA_JUNK_DESC_SUB");
        TextView subView = view.findViewById(R.id.desc_sub);
        subView.setText(sub);
        // The sub line is hidden when its extra is null or empty, so only the head line shows.
        subView.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);

        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
        // Touches outside the dialog are ignored, so it closes through its buttons or back.
        alertDialog.setCanceledOnTouchOutside(false);
        // Closing the dialog in any way also finishes the activity, so no empty screen stays
        // behind.
        alertDialog.setOnDismissListener(dialog -> finish());
        view.findViewById(R.id.close_button).setOnClickListener(v -> alertDialog.dismiss());
        view.findViewById(R.id.clean_button).setOnClickListener(v -> {
            // The flags reuse a running main screen by clearing whatever is above it. The origin
            // extra joins placement and content with "_", e.g. "Home" and "Junk" give "Home_Junk";
            // a missing name comes out as "null".
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK")
                    .putExtra("EXTRA_ORIGIN_NAME", "ExternalPush")
                    .putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_" + content));
            alertDialog.dismiss();
            AnalyticsTracker.logEventWithArgs("External_Content_Clicked", true,
                    "Placement_Content", placement + "_" + content,
                    "Placement_Content_Controller", placement + "_" + content + "_Alert");
            AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "alert_click");
        });
        showAlertDialog(alertDialog);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop closes the alert once the user leaves it, for example after the clean
        // button has opened the main screen.
        finish();
    }
}
