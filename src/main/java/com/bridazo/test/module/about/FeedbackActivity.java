/*
 * The submit button checks the text: empty advice gets a toast, and anything else is logged as an
 * analytics event, thanked with a toast and the screen closes.
 */
package com.bridazo.test.module.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;

/**
 * Where the rate guide sends users who rated below five stars: they write their advice, which goes
 * out with the app's events.
 */
public class FeedbackActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow closes the screen without sending anything.
        toolbar.setNavigationOnClickListener(view -> finish());
        EditText feedbackView = findViewById(R.id.feedback_edit_text);
        findViewById(R.id.feedback_submit_button).setOnClickListener(view -> {
            // Trimming first makes a box holding only whitespace count as empty.
            String feedback = feedbackView.getText().toString().trim();
            if (TextUtils.isEmpty(feedback)) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The advice text travels as the "Content" value of the event.
            AnalyticsTracker.logEvent("Feedback_Submitted", "Content", feedback);
            Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
