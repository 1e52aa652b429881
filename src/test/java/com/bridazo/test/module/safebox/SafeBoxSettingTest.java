/*
 * Robolectric tests of the safe box settings screen. Turning protection on first confirms a
 * dialog, then runs the password-set screen for a result. After that, the password can be reset
 * with a pattern, which brings up the pattern line option on the next start. Turning protection
 * off disables the pattern option. Other tests cover the toast reminder driven by remote config,
 * the pinned shortcut and the help text.
 */
package com.bridazo.test.module.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockTestSupport;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.SafeBoxPasswordManager;
import com.drabevik.max.cleaner.booster.support.SafeBoxUtils;
import com.drabevik.max.cleaner.booster.support.ToastReminderSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxSettingTest {

    @Before
    public void setUp() {
        SafeBoxTestSupport.reset();
    }

    @Test
    public void protectionNeedsALockAndTheOtherSettingsFollowIt() {
        SafeBoxSettingActivity settings = Robolectric.buildActivity(SafeBoxSettingActivity.class).setup().get();
        SwitchCompat protect = settings.findViewById(R.id.protect_switch);
        assertFalse(protect.isChecked());
        // Resetting the password is disabled while protection is off.
        assertFalse(settings.findViewById(R.id.reset_password_area).isEnabled());

        settings.findViewById(R.id.protect_switch_area).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // runForResult drives the started screen with the given actions and feeds its result back
        // to the settings screen.
        SafeBoxTestSupport.runForResult(settings, SafeBoxPasswordSetActivity.class, set -> {
            set.findViewById(R.id.guide_password_set_option_text).performClick();
            PINKeyboardView keyboard = set.findViewById(R.id.guide_password_set_pin_unlock_view);
            // The same PIN is entered twice, the second time matching the first.
            AppLockTestSupport.enterPin(keyboard, "2580");
            AppLockTestSupport.enterPin(keyboard, "2580");
        });
        assertTrue(protect.isChecked());
        assertTrue(SafeBoxUtils.isProtectEnabled());
        assertTrue(settings.findViewById(R.id.reset_password_area).isEnabled());

        settings.findViewById(R.id.reset_password_area).performClick();
        SafeBoxTestSupport.runForResult(settings, SafeBoxPasswordSetActivity.class, set -> {
            LockPatternView pattern = set.findViewById(R.id.guide_password_set_lock_pattern_view);
            // The pattern runs through cells 0, 4, 8 and 7, drawn twice; the stored password is
            // those cell numbers as digits, "0487", as the next check shows.
            AppLockTestSupport.drawPattern(pattern, 0, 4, 8, 7);
            AppLockTestSupport.drawPattern(pattern, 0, 4, 8, 7);
        });
        assertTrue(SafeBoxPasswordManager.getInstance().isPasswordRight("0487"));
        // A reset ends with the success toast.
        assertEquals(settings.getString(R.string.app_lock_reset_success_text), ShadowToast.getTextOfLatestToast());

        // A pattern brings the pattern line's switch on the next start.
        SafeBoxSettingActivity again = Robolectric.buildActivity(SafeBoxSettingActivity.class).setup().get();
        // Because the stored lock is now a pattern, the pattern line option is shown.
        assertEquals(View.VISIBLE, again.findViewById(R.id.pattern_visible_line_area).getVisibility());
        again.findViewById(R.id.pattern_visible_line_area).performClick();
        // One click hides the pattern path and turns its switch off.
        assertTrue(SafeBoxPasswordManager.getInstance().isPatternPathHidden());
        assertFalse(((SwitchCompat) again.findViewById(R.id.pattern_visible_line_switch)).isChecked());

        again.findViewById(R.id.protect_switch_area).performClick();
        assertFalse(SafeBoxUtils.isProtectEnabled());
        // Turning protection off disables the pattern option as well.
        assertFalse(again.findViewById(R.id.pattern_visible_line_area).isEnabled());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theToastReminderShowsAndSwitchesWhereTheConfigOffersIt() {
        // Edits the config tree in place through unchecked casts; the finally block removes the
        // entry, so later tests never see it.
        Map<String, Object> modules = (Map<String, Object>) ((Map<String, Object>) RemoteConfig.getRoot().get("Application")).get("Modules");
        // Map.of gives immutable maps holding only the enable flag.
        modules.put("SafeBox", Map.of("ToastReminder", Map.of("Enable", true)));
        try {
            SafeBoxSettingActivity settings = Robolectric.buildActivity(SafeBoxSettingActivity.class).setup().get();
            assertEquals(View.VISIBLE, settings.findViewById(R.id.reminder_area).getVisibility());
            settings.findViewById(R.id.reminder_area).performClick();
            // One click turns the reminder off, so it starts on.
            assertFalse(ToastReminderSettings.isEnabled());
        } finally {
            modules.remove("SafeBox");
        }
    }

    @Test
    public void theShortcutOpensTheBoxThroughTheEntryScreen() {
        SafeBoxSettingActivity settings = Robolectric.buildActivity(SafeBoxSettingActivity.class).setup().get();
        settings.findViewById(R.id.crate_shortcut_area).performClick();
        List<ShortcutInfo> pinned = settings.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The pinned shortcut opens the entry screen with a jump extra naming the safe box.
        assertEquals("EXTRA_VALUE_SAFE_BOX", pinned.get(0).getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        // The origin extra marks the start as coming from the shortcut.
        assertEquals("ShortCut", pinned.get(0).getIntent().getStringExtra("EXTRA_ORIGIN_NAME"));
    }

    @Test
    public void helpNamesTheAppThatKeepsTheFiles() {
        SafeBoxHelpActivity help = Robolectric.buildActivity(SafeBoxHelpActivity.class).setup().get();
        String appName = help.getPackageManager().getApplicationLabel(help.getApplicationInfo()).toString();
        // The help answer includes the app's own label.
        assertTrue(((TextView) help.findViewById(R.id.answer_4)).getText().toString().contains(appName));
    }
}
