/*
 * Drives the app-lock settings screen on top of HSAppLockActivity. onCreate finds the views, hides
 * rows that never apply here, and binds the re-lock rows so that a click writes mode 1 or 2 to
 * AppLockProvider. onStart reads AppLockProvider back each time the screen starts, checks the
 * matching re-lock radio and, on a normal launch, syncs and binds the pattern-line and fingerprint
 * rows. An intent flag marks a launch from outside the lock flow: it hides the password,
 * pattern-line and fingerprint rows, makes onStart stop after the radios, and adds an analytics
 * event to each re-lock change.
 */
package com.bridazo.test.module.appprotect.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.PermissionChecker;
import com.drabevik.max.cleaner.booster.support.ToastUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;

public class AppLockSettingActivity extends HSAppLockActivity {
    public View patternVisibleLineArea;
    public SwitchCompat patternVisibleLineSwitch;
    public View fingerprintLockArea;
    public SwitchCompat fingerprintLockSwitch;
    /**
     * The row listeners and onStart set these radios by hand, clearing both first, so at most one
     * shows as checked.
     */
    public RadioButton screenOffRadioButton;
    public RadioButton appClosedRadioButton;
    /**
     * Read once in onCreate from the intent extra, false when the extra is absent; onStart and
     * both re-lock listeners branch on it.
     */
    public boolean launchedFromOutside;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar installed just above, so setSupportActionBar
        // must run first for actionBar to be usable here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.app_lock_setting_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.svg_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow simply finishes this activity instead of navigating up.
                finish();
            }
        });

        findViewById(R.id.title_lock_theme).setVisibility(View.GONE);
        findViewById(R.id.change_app_lock_theme).setVisibility(View.GONE);

        View titlePasswordArea = findViewById(R.id.title_password_area);
        View resetPasswordArea = findViewById(R.id.app_lock_setting_reset_password_area);
        resetPasswordArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable given to the base class only shows the reset-success toast; the
                // remaining arguments are passed as null, false, false.
                setCallbacksAndStart(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getString(R.string.app_lock_reset_success_text));
                    }
                }, null, false, false);
            }
        });

        patternVisibleLineArea = findViewById(R.id.app_lock_setting_pattern_visible_line_area);
        patternVisibleLineSwitch = findViewById(R.id.app_lock_setting_pattern_visible_line_switch);

        fingerprintLockArea = findViewById(R.id.app_lock_setting_fingerprint_lock_area);
        fingerprintLockSwitch = findViewById(R.id.app_lock_setting_fingerprint_lock_switch);
        // The fingerprint row needs both checks: hardware present but no enrolled fingerprint
        // still hides it.
        if (PermissionChecker.isFingerprintHardwareDetected() && PermissionChecker.hasEnrolledFingerprints()) {
            fingerprintLockArea.setVisibility(View.VISIBLE);
        } else {
            fingerprintLockArea.setVisibility(View.GONE);
        }

        launchedFromOutside = getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", false);

        // This runs after the fingerprint check, so an outside launch hides that row even when it
        // was just made visible.
        if (launchedFromOutside) {
            titlePasswordArea.setVisibility(View.GONE);
            resetPasswordArea.setVisibility(View.GONE);
            findViewById(R.id.divider_view).setVisibility(View.GONE);
            patternVisibleLineArea.setVisibility(View.GONE);
            fingerprintLockArea.setVisibility(View.GONE);
        }

        findViewById(R.id.app_lock_setting_security_questions_area).setVisibility(View.GONE);

        // Re-lock modes: 1 = after screen off, 2 = after app closed
        screenOffRadioButton = findViewById(R.id.app_lock_setting_screen_off_radio_button);
        findViewById(R.id.app_lock_setting_re_lock_after_screen_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both radios before checking this one keeps the pair exclusive, then
                // mode 1 is stored; the analytics event is sent only for outside launches.
                clearRelockRadios();
                screenOffRadioButton.setChecked(true);
                AppLockProvider.setRelockMode(1);
                if (launchedFromOutside) {
                    AnalyticsTracker.logEvent("AppLock_PageUnlock_OnOthers_PageRelockSettings_Changed", "ChangedType", "ScreenOff");
                }
            }
        });

        appClosedRadioButton = findViewById(R.id.app_lock_setting_app_closed_radio_button);
        findViewById(R.id.app_lock_setting_re_lock_after_app_closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the screen-off row, storing mode 2 and logging the change with the
                // AppClosed type.
                clearRelockRadios();
                appClosedRadioButton.setChecked(true);
                AppLockProvider.setRelockMode(2);
                if (launchedFromOutside) {
                    AnalyticsTracker.logEvent("AppLock_PageUnlock_OnOthers_PageRelockSettings_Changed", "ChangedType", "AppClosed");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start so the radios follow the stored mode even if it changed elsewhere; a
        // value other than 1 or 2 leaves both radios as they were.
        switch (AppLockProvider.getRelockMode()) {
            case 1:
                clearRelockRadios();
                screenOffRadioButton.setChecked(true);
                break;
            case 2:
                clearRelockRadios();
                appClosedRadioButton.setChecked(true);
                break;
            default:
                break;
        }
        // Outside launches stop here: their pattern and fingerprint rows were hidden in onCreate,
        // so no state or listeners are set for them.
        if (launchedFromOutside) {
            return;
        }

        // Lock types: 101 = pattern, 102 = PIN
        switch (AppLockProvider.getLockType()) {
            case 101:
                // The switch shows the inverse of the hidden flag: hidden path means switch off.
                if (AppLockProvider.isPatternPathHidden()) {
                    patternVisibleLineSwitch.setChecked(false);
                } else {
                    patternVisibleLineSwitch.setChecked(true);
                }
                patternVisibleLineArea.setVisibility(View.VISIBLE);
                // Rebinding on each start replaces the previous listener; the click reads the
                // stored flag fresh, flips it and mirrors the new value to the switch.
                patternVisibleLineArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppLockProvider.isPatternPathHidden()) {
                            AppLockProvider.setPatternPathHidden(false);
                            patternVisibleLineSwitch.setChecked(true);
                        } else {
                            AppLockProvider.setPatternPathHidden(true);
                            patternVisibleLineSwitch.setChecked(false);
                        }
                    }
                });
                break;
            case 102:
                // A PIN lock has no pattern path, so the row is hidden; other lock types leave the
                // row as inflated.
                patternVisibleLineArea.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The initial switch state comes from PermissionChecker.
        fingerprintLockSwitch.setChecked(PermissionChecker.isFingerprintUnlockEnabled());
        fingerprintLockArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is the opposite of what PermissionChecker reports, stored through
                // AppLockProvider and mirrored to the switch; if it reports true, false is stored
                // and the switch unchecks.
                boolean fingerprintUnlockOn = !PermissionChecker.isFingerprintUnlockEnabled();
                AppLockProvider.setFingerprintUnlockEnabled(fingerprintUnlockOn);
                fingerprintLockSwitch.setChecked(fingerprintUnlockOn);
            }
        });
    }

    /**
     * Unchecks both re-lock radios; every caller checks exactly one right after.
     */
    public final void clearRelockRadios() {
        screenOffRadioButton.setChecked(false);
        appClosedRadioButton.setChecked(false);
    }
}
