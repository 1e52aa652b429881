/*
 * Decides whether to promote an accessibility feature and shows that promotion. isValid allows a
 * display only if all of these pass: a remote enable flag, a display-count limit, a minimum
 * interval since the last promotion, a click-count limit, and PermissionChecker2 reporting the
 * permission as not yet granted. isEligible simply forwards to isValid. The two back-navigation
 * hooks build a dialog with showAccessibilityDialog and hand it to the activity to show. The
 * app-launch hook skips the dialog and opens a full-screen permission activity instead.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.permission.recommendrule.PermissionForAppLaunchFullActivity;
import com.bridazo.test.view.FlashButton;

public class AccessibilityContentRule implements ActivityEventListener, ContentLifecycle, PromoteCondition {
    /**
     * Builds the dialog but does not show it, so callers must pass it to activity.showDialog. The
     * promotion is recorded and the view event logged here, at build time, so building without
     * showing still counts as a display. Both events get the placement name with "_Accessibility"
     * appended, for example "DoneBackMain_Accessibility".
     */
    public final AlertDialog showAccessibilityDialog(final HSAppCompatActivity activity, final String argPlacementName) {
        View accessibilityView = View.inflate(activity, R.layout.layout_placement_style_6_for_accessibility, null);
        final AlertDialog accessibilityDialog = new AlertDialog.Builder(activity).setView(accessibilityView).create();
        final FlashButton accessibilityFlashButton = accessibilityView.findViewById(R.id.content_button);
        // The button flashes for 10 repeats; the dismiss listener below stops the flash once the
        // dialog closes.
        accessibilityFlashButton.setRepeatCount(10);
        accessibilityFlashButton.startFlash();
        accessibilityFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guide is started before the dialog is dismissed, and the click is logged
                // under the same suffixed placement as the view event.
                AccessibilityGuide.showAccessibilityGuide(null, argPlacementName);
                accessibilityDialog.dismiss();
                AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", argPlacementName + "_Accessibility");
            }
        });
        accessibilityView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessibilityDialog.dismiss();
            }
        });
        // A dismiss listener fires for every way the dialog closes, including both buttons and the
        // back key, so the flash is stopped in all of these cases.
        accessibilityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                accessibilityFlashButton.stopFlash();
            }
        });
        AccessibilityGuide.recordPromotion();
        AnalyticsTracker.logEvent("Content_Viewed", "Placement_Content", argPlacementName + "_Accessibility");
        return accessibilityDialog;
    }

    @Override
    public void showOnDoneBack(@NonNull HSAppCompatActivity activity) {
        activity.showDialog(showAccessibilityDialog(activity, "DoneBackMain"));
    }

    @Override
    public void showOnMainBack(@NonNull HSAppCompatActivity activity) {
        activity.showDialog(showAccessibilityDialog(activity, "MainBackLauncher"));
    }

    @Override
    public boolean isValid() {
        // The enable flag defaults to false, so with no remote config the promotion never shows.
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Accessibility", "Enable")) {
            return false;
        }
        PreferenceStore accessibilityPreferences = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_accessibility_content");
        int accessibilityHasPromotedCount = accessibilityPreferences.getInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0);
        // The display limit defaults to 0. With no config the count check 0 >= 0 holds, so the
        // method returns false.
        int accessibilityMaxPromoteCount = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "Content", "Accessibility", "DisplayCountLimit");
        if (accessibilityHasPromotedCount >= accessibilityMaxPromoteCount) {
            return false;
        }
        long accessibilityLastPromotedTime = accessibilityPreferences.getLong("ACCESSIBILITY_LAST_PROMOTED_TIME", 0L);
        long accessibilityDiffTime = System.currentTimeMillis() - accessibilityLastPromotedTime;
        float accessibilityTimeInterval = RemoteConfig.getFloat(8.0F, "Application", "ContentRecommendRule", "Content", "Accessibility", "TimeIntervalInHour");
        // The hours are converted to milliseconds: the default of 8 hours gives 8 × 60 × 60 × 1000
        // = 28,800,000 ms. A missing last time reads as 0, so the difference equals the current
        // epoch time and this check passes.
        if (accessibilityDiffTime < (long) (accessibilityTimeInterval * 60.0F * 60.0F * 1000.0F)) {
            return false;
        }
        int accessibilityClickedCount = accessibilityPreferences.getInt("ACCESSIBILITY_CLICKED_COUNT", 0);
        // The click limit defaults to 2, so after two recorded clicks the promotion stops.
        int accessibilityMaxClickCount = RemoteConfig.getInt(2, "Application", "ContentRecommendRule", "Content", "Accessibility", "ClickCountLimit");
        if (accessibilityClickedCount >= accessibilityMaxClickCount) {
            return false;
        }
        return !PermissionChecker2.isGranted();
    }

    @Override
    public void showAppLaunchFull(@NonNull HSAppCompatActivity activity) {
        PermissionForAppLaunchFullActivity.start(activity, true, "AppLaunchFull");
    }

    @Override
    public boolean isEligible(String placement) {
        return isValid();
    }

    @Override
    @NonNull
    public String getPlacementName() {
        return "Accessibility";
    }
}
