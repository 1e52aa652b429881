/*
 * A launch screen that gets privacy consent, may request phone-state and storage permissions, then
 * opens the next screen and finishes. Each step is a Runnable passed to runTask, which records it
 * in currentTask. onRequestPermissionsResult reruns that task, so the permission step runs twice,
 * first asking and then moving on. With consent already recorded, the flow starts at the
 * permission step and can end in EnterAppActivity; after the privacy dialog, permissionDenied
 * sends it to MainActivity instead. Declining the dialog leads to a quit dialog that either kills
 * the process or records consent.
 */
package com.bridazo.test;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.PermissionAcquireUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.PrivacyDialogFactory;
import com.drabevik.max.cleaner.booster.support.PrivacyStateChecker;
import com.drabevik.max.cleaner.booster.support.QuitPrivacyDialog;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.RomUtils;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.acquire.AcquirePermissionActivity;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends AppCompatActivity {

    /**
     * The step last run through runTask; onRequestPermissionsResult runs it again once the system
     * dialog closes.
     */
    public Runnable currentTask;
    /**
     * Set whenever showPrivacyDialog runs and never cleared, so any flow that showed the privacy
     * dialog ends at mainTask rather than enterAppTask.
     */
    public boolean permissionDenied;

    public Runnable permissionRequestTask = new Runnable() {
        // False only on the first run, so the rerun from onRequestPermissionsResult skips asking
        // and goes on to mainAndAcquireTask.
        public boolean requested;

        @Override
        public void run() {
            if (!requested && requestPermissionsIfNeeded()) {
                return;
            }

            runTask(mainAndAcquireTask);
        }

        // Each permission is asked for at most a remotely configured number of times
        public final boolean requestPermissionsIfNeeded() {
            // Set before any check, so even when nothing is requested a later run of this task
            // will not ask.
            requested = true;

            List<String> permissionList = new ArrayList<>();
            PreferenceStore prefs = PreferenceStore.getInstance(PrivacyActivity.this, "optimizer_privacy_activity");
            if (!PermissionChecker2.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                int requestPermissionCount = prefs.getInt("PREF_KEY_REQUEST_PERMISSION_COUNT", 0);
                int requestPermissionConfig = RemoteConfig.getInt(3, "Application", "Modules", "SplashPermissionRequest", "AskPhoneStateTotalTimes");
                // The counter is raised before the request, so a prompt counts even if dismissed:
                // with a stored count of 2 and a limit of 3, the permission is asked and the count
                // becomes 3, and later launches skip it.
                if (requestPermissionCount < requestPermissionConfig) {
                    prefs.putInt("PREF_KEY_REQUEST_PERMISSION_COUNT", requestPermissionCount + 1);
                    permissionList.add(Manifest.permission.READ_PHONE_STATE);

                    AnalyticsTracker.logSimpleEvent("Device_Grant_Dialog_Viewed");
                    AnalyticsTracker.logEvent("AskPhoneState_OnSplash_Viewed", "rom", RomUtils.getRomName(), "brand", Build.BRAND);
                }
            }
            if (!PermissionChecker2.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                int storageRequestCount = prefs.getInt("PREF_KEY_REQUEST_STORAGE_PERMISSION_COUNT", 0);
                int storageRequestConfig = RemoteConfig.getInt(3, "Application", "Modules", "SplashPermissionRequest", "AskStorageTotalTimes");
                if (storageRequestCount < storageRequestConfig) {
                    prefs.putInt("PREF_KEY_REQUEST_STORAGE_PERMISSION_COUNT", storageRequestCount + 1);
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    AnalyticsTracker.logSimpleEvent("Storage_Grant_Dialog_Viewed");
                }
            }
            if (permissionList.size() > 0) {
                // Both permissions go in one system request with request code 0; returning true
                // makes run wait for onRequestPermissionsResult.
                ActivityCompat.requestPermissions(PrivacyActivity.this, permissionList.toArray(new String[0]), 0);
                return true;
            }
            return false;
        }
    };

    public Runnable mainAndAcquireTask = new Runnable() {
        @Override
        public void run() {
            // When the acquire screen is due, the main and acquire screens start together and this
            // screen finishes; otherwise permissionDenied picks mainTask or enterAppTask.
            if (PermissionAcquireUtils.shouldShowAccSplash()) {
                launchMainAndAcquire();
                finish();

            } else {
                runTask(permissionDenied ? mainTask : enterAppTask);
            }
        }

        public final void launchMainAndAcquire() {
            Intent startMainIntent = new Intent(PrivacyActivity.this, MainActivity.class);
            startMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startMainIntent.putExtra("EXTRA_KEY_FROM_SPLASH", true);

            Intent startAccIntent = new Intent(PrivacyActivity.this, AcquirePermissionActivity.class);
            startAccIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startAccIntent.putExtra("ENTRANCE", "Splash");
            try {
                // startActivities stacks the acquire screen on top of the main screen; if it
                // throws, only the main screen starts, and the show count and time below are still
                // recorded.
                startActivities(new Intent[]{startMainIntent, startAccIntent});
            } catch (Exception ignored) {
                startActivity(startMainIntent);
            }
            overridePendingTransition(R.anim.main_activity_in, R.anim.enter_app_activity_out);

            PermissionAcquireUtils.increaseSplashShowCount();
            PermissionAcquireUtils.recordSplashShowTime();
        }
    };

    public Runnable mainTask = new Runnable() {
        @Override
        public void run() {
            launchMain();
            finish();
        }

        public final void launchMain() {
            Intent startMainIntent = new Intent(PrivacyActivity.this, MainActivity.class);
            startMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startMainIntent.putExtra("EXTRA_KEY_FROM_SPLASH", true);
            startActivity(startMainIntent);
            overridePendingTransition(R.anim.main_activity_in, R.anim.enter_app_activity_out);
        }
    };

    public final Runnable enterAppTask = () -> launchEnterApp();

    public final Runnable quitDialogTask = () -> showQuitDialog();

    public final Runnable privacyDialogTask = () -> showPrivacyDialog();

    private void launchEnterApp() {
        Intent enterAppIntent = new Intent(this, EnterAppActivity.class);
        startActivity(enterAppIntent);
        finish();
        // Called after finish so the switch to EnterAppActivity has no transition animation.
        overridePendingTransition(0, 0);
    }

    private void exitApp() {
        finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * Reached only from the quit dialog, which only follows the privacy dialog, so
     * permissionDenied is true and this always goes to mainTask without asking for permissions.
     */
    private void onPrivacyAgreed() {
        SettingProvider.setPrivacyPolicyGranted(getApplicationContext(), true);
        runTask(permissionDenied ? mainTask : enterAppTask);
    }

    private void showQuitDialog() {
        Runnable onQuit = () -> exitApp();
        Runnable onStay = () -> onPrivacyAgreed();
        // Which dialog action triggers onStay or onQuit is up to QuitPrivacyDialog.
        new QuitPrivacyDialog(this, onStay, onQuit).show();
    }

    private void onPrivacyDeclined() {
        runTask(quitDialogTask);
    }

    private void onPermissionAgreed() {
        SettingProvider.setPrivacyPolicyGranted(getApplicationContext(), true);
        // Unlike onPrivacyAgreed, this path goes through the permission step before opening a
        // screen.
        runTask(permissionRequestTask);
    }

    private void showPrivacyDialog() {
        permissionDenied = true;
        Runnable onPermissionDenied = () -> onPrivacyDeclined();
        PrivacyDialogFactory.create(this, () -> onPermissionAgreed(), onPermissionDenied).show();
    }

    public final void runTask(Runnable task) {
        if (task != null) {
            // Recorded before running, so a task that asks for permissions is the one rerun on the
            // result callback.
            currentTask = task;
            task.run();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Runnable launchTask;
        if (PrivacyStateChecker.isPrivacyAgreed()) {
            launchTask = permissionRequestTask;

        } else {
            // The privacy layout is set only when the dialog is needed; the permission path shows
            // no layout of its own.
            setContentView(R.layout.enter_app_privacy);
            launchTask = privacyDialogTask;
        }

        runTask(launchTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Grants are only logged; the flow continues through currentTask whatever the user chose
        // and for any request code.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AnalyticsTracker.logSimpleEvent("Storage_Grant_Success");
                    }
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        AnalyticsTracker.logSimpleEvent("Device_Grant_Success");
                        AnalyticsTracker.logSimpleEvent("AskPhoneState_OnSplash_Yes_Clicked");
                        AnalyticsTracker.logEvent("AskPhoneState_Enabled", "Entrance", "Splash");
                    }

                }

            }
        }
        if (currentTask != null) {
            currentTask.run();
        }
    }
}
