/*
 * Shows the safe box settings: turning protection on or off, resetting the password, showing or
 * hiding the pattern path, creating a shortcut and, when available, the toast reminder. The
 * protect switch's listener stores the enabled flag and greys out dependent rows through
 * applyProtectState. Both the row click and onActivityResult therefore change protection by
 * calling setChecked. Turning protection on without a stored password first goes through
 * SafeBoxUtils.startSetLock, and onActivityResult completes the enabling once a lock is set.
 * Resetting the password launches SafeBoxPasswordSetActivity.
 */
package com.bridazo.test.module.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.ToastReminderSettings;
import com.drabevik.max.cleaner.booster.support.SafeBoxPasswordManager;
import com.drabevik.max.cleaner.booster.support.SafeBoxUtils;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;

public class SafeBoxSettingActivity extends SafeBoxWithLockActivity {
    private SwitchCompat protectSwitch;
    private View resetPasswordArea;
    private View patternLineArea;
    private SwitchCompat patternLineSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_box_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.app_lock_setting_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.svg_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        patternLineArea = findViewById(R.id.pattern_visible_line_area);
        patternLineSwitch = findViewById(R.id.pattern_visible_line_switch);
        findViewById(R.id.crate_shortcut_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.logSimpleEvent("SafeBox_Setting_CreateShortcut_Click");
                SafeBoxUtils.createShortcut(SafeBoxSettingActivity.this, "settings");
            }
        });
        resetPasswordArea = findViewById(R.id.reset_password_area);
        resetPasswordArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logSimpleEvent("SafeBox_Setting_ResetPassword_Click");
                // Request code 4444 is matched in onActivityResult, which only reports success and
                // leaves protection unchanged.
                startActivityForResult(new Intent(SafeBoxSettingActivity.this, SafeBoxPasswordSetActivity.class), 4444);
            }
        });
        protectSwitch = (SwitchCompat) findViewById(R.id.protect_switch);
        // CompoundButton fires this only when the checked state actually changes, so it runs for
        // user toggles and for any setChecked call that flips the value.
        protectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SafeBoxUtils.setProtectEnabled(isChecked);
                applyProtectState(isChecked);
            }
        });
        // Because the listener is already attached, setChecked fires it when the stored value
        // differs from the layout's initial state, which writes the same value back.
        // applyProtectState is also called directly to cover the case where nothing changes.
        if (SafeBoxUtils.isProtectEnabled()) {
            protectSwitch.setChecked(true);
            applyProtectState(true);
        } else {
            protectSwitch.setChecked(false);
            applyProtectState(false);
        }
        findViewById(R.id.protect_switch_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event logs the action being taken, so a checked switch means the user is
                // unlocking.
                if (protectSwitch.isChecked()) {
                    AnalyticsTracker.logEvent("SafeBox_Setting_SetLock_Click", "operation", "unlock");
                } else {
                    AnalyticsTracker.logEvent("SafeBox_Setting_SetLock_Click", "operation", "lock");
                }
                // enabling protection without a password first asks the user to set a lock
                if (protectSwitch.isChecked() || SafeBoxPasswordManager.getInstance().hasPassword()) {
                    // With protection on, this turns it off. With a password already stored, it
                    // turns it on. Both go through the switch listener.
                    protectSwitch.setChecked(!protectSwitch.isChecked());
                } else {
                    SafeBoxUtils.startSetLock(SafeBoxSettingActivity.this, "setting");
                }
            }
        });
        initReminder();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read in onStart rather than onCreate, so the row follows the current password type each
        // time the screen becomes visible again, for example after a reset switched between
        // pattern and PIN.
        int mode = SafeBoxPasswordManager.getInstance().getPasswordType();
        switch (mode) {
            case 101: // pattern
                // The switch shows the opposite of the hidden flag: checked means the path is
                // drawn.
                if (SafeBoxPasswordManager.getInstance().isPatternPathHidden()) {
                    patternLineSwitch.setChecked(false);
                } else {
                    patternLineSwitch.setChecked(true);
                }
                patternLineArea.setVisibility(View.VISIBLE);
                // The listener is replaced on every start. Clicks have no effect while
                // applyProtectState keeps the row disabled.
                patternLineArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SafeBoxPasswordManager.getInstance().isPatternPathHidden()) {
                            SafeBoxPasswordManager.getInstance().setPatternPathHidden(false);
                            patternLineSwitch.setChecked(true);
                        } else {
                            SafeBoxPasswordManager.getInstance().setPatternPathHidden(true);
                            patternLineSwitch.setChecked(false);
                        }
                    }
                });
                break;
            case 102: // PIN
                patternLineArea.setVisibility(View.GONE);
                break;
            // Any other type, such as no password yet, leaves the row as the layout defines it.
            default:
                break;

        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    private void initReminder() {
        View reminderTitle = findViewById(R.id.reminder_title);
        View dividerTitle = findViewById(R.id.divider_view_1);
        View reminderArea = findViewById(R.id.reminder_area);
        TextView reminderType = (TextView) findViewById(R.id.reminder_type);
        final SwitchCompat toastSwitch = (SwitchCompat) findViewById(R.id.toast_reminder_switch);
        boolean isToastReminderVisible = ToastReminderSettings.isAvailable();
        // The reminder views are shown only when the toast reminder is available. The switch state
        // and click handler are set only when the toast reminder is available.
        reminderTitle.setVisibility(isToastReminderVisible ? View.VISIBLE : View.GONE);
        reminderArea.setVisibility(isToastReminderVisible ? View.VISIBLE : View.GONE);
        dividerTitle.setVisibility(isToastReminderVisible ? View.VISIBLE : View.GONE);
        if (!isToastReminderVisible) {
            return;
        }
        toastSwitch.setChecked(ToastReminderSettings.isEnabled());
        reminderArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has no listener of its own: the row click flips it and then persists
                // the new value.
                toastSwitch.setChecked(!toastSwitch.isChecked());
                ToastReminderSettings.setEnabled(toastSwitch.isChecked());
            }
        });
    }

    /**
     * Rows that only make sense with protection on are disabled and drawn at half opacity while it
     * is off.
     */
    private void applyProtectState(boolean isChecked) {
        if (isChecked) {
            resetPasswordArea.setEnabled(true);
            resetPasswordArea.setAlpha(1.0f);
        } else {
            resetPasswordArea.setEnabled(false);
            resetPasswordArea.setAlpha(0.5f);
        }
        patternLineArea.setEnabled(isChecked ? true : false);
        patternLineArea.setAlpha(isChecked ? 1.0f : 0.5f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 906 means the user chose to keep the app lock password. That pattern or PIN, picked by
        // lock type code 101, is copied into the safe box store with the same mode code.
        if (906 == requestCode && resultCode == RESULT_OK) {
            AnalyticsTracker.logEvent("SafeBox_SetLock_Successfully", "LockType", "KeepApplock");
            AnalyticsTracker.logEvent("SafeBox_Setting_SetLock_Successfully", "LockType", "KeepApplock");

            // reuse the app lock password for the safe box
            int mode = AppLockProvider.getLockType();
            String password = 101 == mode ? AppLockProvider.getPatternPassword() : AppLockProvider.getPinPassword();
            SafeBoxPasswordManager.getInstance().savePassword(password, mode);
        } else if (907 == requestCode && resultCode == RESULT_OK) {
            AnalyticsTracker.logEvent("SafeBox_SetLock_Successfully", "LockType", "SetNewLock");
            AnalyticsTracker.logEvent("SafeBox_Setting_SetLock_Successfully", "LockType", "SetNewLock");
        } else if (4444 == requestCode && resultCode == RESULT_OK) {
            AnalyticsTracker.logSimpleEvent("SafeBox_Setting_ResetPassword_Successfully");
            Toast.makeText(getApplicationContext(), R.string.app_lock_reset_success_text, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Any other request, or a result other than RESULT_OK, leaves the settings untouched.
            return;
        }
        // Reached only after a successful 906 or 907. Protection is stored, onLockEnabled is
        // called, and setChecked updates the switch. The switch's listener then re-enables the
        // dependent rows if the switch was off.
        SafeBoxUtils.setProtectEnabled(true);
        SafeBoxWithLockActivity.onLockEnabled(ApplicationHolder.getContext());
        protectSwitch.setChecked(true);
        Toast.makeText(getApplicationContext(), getString(R.string.lock_successfully), Toast.LENGTH_SHORT).show();
    }

}
