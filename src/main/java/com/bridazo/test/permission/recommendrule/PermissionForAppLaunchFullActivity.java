package com.bridazo.test.permission.recommendrule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;
import com.drabevik.max.cleaner.booster.support.AccessibilityGuide;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.UsageAccessContent;

/**
 * The full-screen promotion of a permission on app launch: accessibility or usage access. Its
 * button starts the permission's guide; showing it counts as a promotion.
 */
public class PermissionForAppLaunchFullActivity extends HSAppCompatActivity {
    private static final String EXTRA_IS_ACCESSIBILITY = "EXTRA_IS_ACCESSIBILITY";
    private static final String EXTRA_PLACEMENT = "EXTRA_PLACEMENT";

    public static void start(Context context, boolean accessibility, String placement) {
        context.startActivity(new Intent(context, PermissionForAppLaunchFullActivity.class)
                .putExtra(EXTRA_IS_ACCESSIBILITY, accessibility)
                .putExtra(EXTRA_PLACEMENT, placement));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_placement_style_6_for_accessibility);
        final boolean accessibility = getIntent().getBooleanExtra(EXTRA_IS_ACCESSIBILITY, true);
        final String placement = getIntent().getStringExtra(EXTRA_PLACEMENT);
        final String content = placement + (accessibility ? "_Accessibility" : "_UsageAccess");
        if (!accessibility) {
            ((TextView) findViewById(R.id.content_title)).setText(R.string.content_usage_access_title);
        }
        FlashButton button = findViewById(R.id.content_button);
        button.setRepeatCount(10);
        button.startFlash();
        button.setOnClickListener(view -> {
            if (accessibility) {
                AccessibilityGuide.showAccessibilityGuide(null, placement);
            } else {
                UsageAccessContent.onActionClicked(null, placement);
            }
            AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", content);
            finish();
        });
        findViewById(R.id.close_button).setOnClickListener(view -> finish());
        if (accessibility) {
            AccessibilityGuide.recordPromotion();
        } else {
            UsageAccessContent.onShown();
        }
        AnalyticsTracker.logEvent("Content_Viewed", "Placement_Content", content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((FlashButton) findViewById(R.id.content_button)).stopFlash();
    }
}
