/*
 * Checks and submits feedback. An empty message puts an error on its field and sends nothing.
 * Otherwise the submit button is disabled and the message and contact text go to the risk-app scan
 * service. Its callback either confirms and closes the screen, or re-enables the button and shows
 * a failure toast.
 */
package com.bridazo.test.module.riskapp.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.FeedbackCallback;
import com.drabevik.max.cleaner.booster.support.RiskAppManager;

/**
 * Sends the user's feedback on the risky apps, with a way to contact them.
 */
public class RiskAppFeedBackActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_app_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.risk_app_feedback_title);
        toolbar.setNavigationOnClickListener(v -> finish());

        EditText content = findViewById(R.id.feedback_content);
        EditText contact = findViewById(R.id.feedback_contact);
        findViewById(R.id.feedback_submit).setOnClickListener(v -> {
            // Only the message is required; the contact may be left blank and is sent as it is.
            if (TextUtils.isEmpty(content.getText())) {
                content.setError(getString(R.string.risk_app_feedback_empty));
                return;
            }
            // Disabling the button before the call keeps repeated taps from sending the same
            // feedback twice while the request is pending.
            v.setEnabled(false);
            RiskAppManager.getInstance().getScanService().submitFeedback(content.getText().toString(),
                    contact.getText().toString(), new FeedbackCallback() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(RiskAppFeedBackActivity.this, R.string.risk_app_feedback_sent, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            // The button is re-enabled only on failure, so the user can retry. On
                            // success the screen finishes instead.
                            v.setEnabled(true);
                            Toast.makeText(RiskAppFeedBackActivity.this, R.string.risk_app_feedback_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
        });
    }
}
