/*
 * Promotes granting usage access at three trigger points: a full-screen activity on app launch,
 * and a dialog on returning to main or going back to the launcher. isValid gates the content on a
 * remote enable switch, on display, click and interval limits kept in preferences, and on whether
 * access is already granted. createDialog wires the flashing action button and the close button,
 * and records the view as soon as the dialog is built.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.permission.recommendrule.PermissionForAppLaunchFullActivity;
import com.bridazo.test.view.FlashButton;

public class UsageAccessPromotion implements ContentLifecycle, PromoteCondition, ActivityEventListener {

    @Override
    public boolean isValid() {
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getContentName(), "Enable")) {
            return false;
        }
        // The checks below can only clear the flag, so all of them are evaluated and any single
        // failure makes the result false.
        boolean isValid = true;
        final PreferenceStore preferenceStore = PreferenceStore.get(HSApplication.o0(), "optimizer_usage_access_content");
        final int hasPromotedCount = preferenceStore.getInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0);
        final long lastPromoteTime = preferenceStore.getLong("USAGE_ACCESS_LAST_PROMOTED_TIME", 0);
        final int hasClickedCount = preferenceStore.getInt("USAGE_ACCESS_CLICKED_COUNT", 0);

        // With a display limit of 0, the first check fails even before any display, because 0 >=
        // 0.
        final int maxDisplayCount = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "Content", getContentName(), "DisplayCountLimit");
        // Hours become milliseconds; for example, 1.5 gives 1.5 * 3600 * 1000 = 5,400,000.
        final long timeInterval = (long) (RemoteConfig.getFloat(8f, "Application", "ContentRecommendRule", "Content", getContentName(), "TimeIntervalInHour") * 60f * 60f * 1000f);
        final int maxClickCount = RemoteConfig.getInt(2, "Application", "ContentRecommendRule", "Content", getContentName(), "ClickCountLimit");

        //has promoted too much times.
        if (hasPromotedCount >= maxDisplayCount) {
            isValid = false;
        }
        //do not promote within time interval.
        if (System.currentTimeMillis() - lastPromoteTime < timeInterval) {
            isValid = false;
        }
        //user has clicked promotion too much times.
        if (hasClickedCount >= maxClickCount) {
            isValid = false;
        }
        //user has already granted the permission.
        if (PermissionChecker2.isUsageAccessGranted()) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Ignores the placement name and applies the same checks.
     */
    @Override
    public boolean isValidForPlacement(String placementName) {
        return isValid();
    }

    @NonNull
    @Override
    public String getContentName() {
        return "UsageAccess";
    }

    @Override
    public void showOnAppLaunch(@NonNull HSAppCompatActivity activity) {
        // App launch opens a separate activity instead of the dialog used by the other two
        // triggers.
        String placementName = "AppLaunchFull";
        PermissionForAppLaunchFullActivity.start(activity, false, placementName);
    }

    @Override
    public void showOnDoneBackMain(@NonNull HSAppCompatActivity activity) {
        String placementName = "DoneBackMain";
        activity.showDialog(createDialog(activity, placementName));
    }

    @Override
    public void showOnBackToLauncher(@NonNull HSAppCompatActivity activity) {
        String placementName = "MainBackLauncher";
        activity.showDialog(createDialog(activity, placementName));
    }

    public final AlertDialog createDialog(HSAppCompatActivity activity, final String placementName) {
        final View view = View.inflate(activity, R.layout.layout_placement_style_6_for_accessibility, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        final TextView contentTitle = (TextView) view.findViewById(R.id.content_title);
        contentTitle.setText(R.string.content_usage_access_title);

        final FlashButton contentButton = (FlashButton) view.findViewById(R.id.content_button);
        // Flashing starts when the dialog is built and is stopped by the dismiss listener below,
        // however the dialog is closed.
        contentButton.setRepeatCount(10);
        contentButton.startFlash();
        contentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null is passed where the organizer passes a dismiss listener, since this dialog
                // is dismissed directly on the next line; the logged label is, for example,
                // "DoneBackMain_UsageAccess".
                UsageAccessContent.onActionClicked(null, placementName);
                dialog.dismiss();
                AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", placementName + "_" + getContentName());
            }
        });

        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                contentButton.stopFlash();
            }
        });

        // Shown-tracking and the Content_Viewed event happen when the dialog is created, so
        // callers should show it right away, as both trigger methods do.
        UsageAccessContent.onShown();
        AnalyticsTracker.logEvent("Content_Viewed", "Placement_Content", placementName + "_" + getContentName());
        return dialog;
    }
}
