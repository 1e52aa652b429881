/*
 * Asks the user, in a dialog, to turn on auto-start, sends them to a matching settings page and
 * checks the result on return. The open button sets a waiting flag and calls
 * launchAutoStartSettings. That method picks a vendor page by device brand and otherwise, or when
 * the vendor page fails to open, opens the app-details page. When the activity resumes with the
 * flag set, it reads the auto-start status and either records success and finishes, logs failure,
 * or shows a layout asking the user whether they enabled it. The flag is kept across recreation. A
 * first creation updates the display counters in preferences.
 */
package com.bridazo.test.permission.autostart;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.PermissionStateStore;
import com.drabevik.max.cleaner.booster.support.PermissionHintManager;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.utils.AppOpsUtils;

public class InternalMultiplePermissionActivity extends HSAppCompatActivity {

    /**
     * Read once when the class loads; the branches below compare it case-insensitively.
     */
    public static final String deviceBrand = android.os.Build.BRAND;

    /**
     * Set just before leaving for a settings page, read and cleared in onResume, and saved in the
     * bundle so a recreated activity still runs the check.
     */
    public boolean awaitingPermissionResult;
    public RelativeLayout verifyLayout;
    public RelativeLayout dialogLayout;

    @Override
    public void applyToolbarBackgroundColor() {
        // The status bar style is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.applyStatusBarStyle(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before setContentView, so the layout inflates with the
        // translucent theme.
        setTheme(R.style.TranslucentTheme);
        setContentView(R.layout.activity_internal_multiple_permission);


        verifyLayout = (RelativeLayout) findViewById(R.id.verify_layout);
        TextView notOpenText = (TextView) this.findViewById(R.id.not_open_text);
        TextView openText = (TextView) this.findViewById(R.id.open_text);
        // The "not open" answer hides the question and logs a failure, but leaves the dialog open
        // for another try.
        notOpenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyLayout.setVisibility(View.GONE);
                dispatchAutoStartResult(false);
            }
        });
        PreferenceStore data = PreferenceStore.getInstance(this, "optimizer_auto_start");

        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "open" answer is taken at its word: the state is stored as enabled and the
                // activity finishes.
                dispatchAutoStartResult(true);
            }
        });

        findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logSimpleEvent("AutoStart_Alert_Closed");
                InternalMultiplePermissionActivity.this.finish();
            }
        });

        dialogLayout = (RelativeLayout) findViewById(R.id.view);
        findViewById(R.id.open_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching so that the onResume on return performs the status check.
                awaitingPermissionResult = true;
                launchAutoStartSettings();
                AnalyticsTracker.logSimpleEvent("AutoStart_Alert_Clicked");
            }
        });
        if (savedInstanceState == null) {
            // Only on a fresh creation, so recreation does not count as a new display: a stored
            // count of 2 becomes 3, and the last display time is set to now.
            int alertDisplayCount = data.getInt("PREF_KEY_NAME_DISPLAY_COUNT", 0);
            data.putInt("PREF_KEY_NAME_DISPLAY_COUNT", alertDisplayCount + 1);
            data.putLong("PREF_KEY_NAME_DISPLAY_LAST_TIME", System.currentTimeMillis());
            AnalyticsTracker.logSimpleEvent("AutoStart_Alert_Viewed");
        } else {
            awaitingPermissionResult = savedInstanceState.getBoolean("awaitingPermissionResult", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("awaitingPermissionResult", awaitingPermissionResult);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Back from the settings page: check whether auto start was granted
        if (awaitingPermissionResult) {
            // Allowed finishes with success, ignored logs failure, and errored or default shows
            // the question; any other value does nothing, but the flag is still cleared.
            switch (AppOpsUtils.getPermissionStatus("AUTO_START")) {
                case AppOpsManager.MODE_ALLOWED:
                    dispatchAutoStartResult(true);
                    break;
                case AppOpsManager.MODE_IGNORED:
                    dispatchAutoStartResult(false);
                    break;
                case AppOpsManager.MODE_ERRORED:
                case AppOpsManager.MODE_DEFAULT:
                    verifyLayout.setVisibility(View.VISIBLE);
                    break;
            }

            // Cleared so that later resumes, such as returning from another app, do not repeat the
            // check.
            awaitingPermissionResult = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the dialog stays and shakes instead of closing.
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.content_shake);
        dialogLayout.startAnimation(shakeAnimation);
    }

    /**
     * A negative result only logs an event; a positive one stores the enabled state, logs it and
     * finishes the activity.
     */
    public final void dispatchAutoStartResult(final boolean isOpen) {
        if (!isOpen) {
            AnalyticsTracker.logSimpleEvent("AutoStart_Failed");
            return;
        }

        PermissionStateStore.setAutoStartEnabled(true);
        AnalyticsTracker.logSimpleEvent("AutoStart_Successed");
        InternalMultiplePermissionActivity.this.finish();
    }

    public final void launchAutoStartSettings() {
        // Each brand branch returns after a successful startActivity; if it throws, control falls
        // out of the chain to the app-details fallback at the end.
        if (deviceBrand.equalsIgnoreCase("huawei") || deviceBrand.equalsIgnoreCase("honor")) {
            try {
                Intent intent = new Intent();
                // unflattenFromString takes "package/class", and a class starting with a dot is
                // resolved relative to the package.
                ComponentName cn = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                intent.setComponent(cn);
                startActivity(intent);
                PermissionRequester.getInstance().onSettingsLaunched();
                overridePendingTransition(R.anim.none, R.anim.none);
                return;
            } catch (Exception ignored) {
            }
        } else if (deviceBrand.equalsIgnoreCase("vivo")) {
            try {
                Intent intent = new Intent();
                ComponentName cn = ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity");
                intent.setComponent(cn);
                startActivity(intent);

                // The vivo and oppo branches show a hint with the formatted description and code
                // 1012, instead of notifying the requester and overriding the transition.
                PermissionHintManager.getInstance().startHintActivity(this.getString(R.string.auto_start_permission_des,
                                this.getString(R.string.app_name)), 1012);
                return;
            } catch (Exception e) {
            }
        } else if (deviceBrand.equalsIgnoreCase("xiaomi") || deviceBrand.equalsIgnoreCase("redmi")) {
            try {
                Intent intent = new Intent();
                ComponentName cn = ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity");
                intent.setComponent(cn);
                startActivity(intent);
                PermissionRequester.getInstance().onSettingsLaunched();
                overridePendingTransition(R.anim.none, R.anim.none);
                return;
            } catch (Exception e) {
            }
        } else if (deviceBrand.equalsIgnoreCase("oppo")) {
            try {
                Intent intent = new Intent();
                ComponentName cn = ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity");
                intent.setComponent(cn);
                startActivity(intent);
                PermissionHintManager.getInstance().startHintActivity(this.getString(R.string.auto_start_permission_des,
                        this.getString(R.string.app_name)), 1012);
                return;
            } catch (Exception e) {
            }
        } else {
            // Unlisted brands go straight to the app-details page and return, so that page is not
            // opened twice.
            openAppDetailsSettings();
            return;
        }
        // The vendor page could not be opened, fall back to the app details page
        openAppDetailsSettings();
    }

    public final void openAppDetailsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI for this app's own package name selects the details page to show.
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(intent);

        // Shows the same hint, with code 1012, over the app-details page.
        PermissionHintManager.getInstance().startHintActivity(this.getString(R.string.auto_start_permission_des,
                this.getString(R.string.app_name)), 1012);
    }
}
