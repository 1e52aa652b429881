/*
 * Checks the organizer settings page against installed apps and the exclusion list. Three launcher
 * apps are installed and one is excluded. The RecyclerView is then laid out by hand so its rows
 * exist and can be checked and clicked. Clicking an app's row flips it between excluded and
 * covered. The result must show in both BlockedNotificationProvider's excluded list and
 * NotificationSettings' enabled packages.
 */
package com.bridazo.test.module.notificationorganizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.OrganizerTestSupport;
import com.drabevik.max.cleaner.booster.support.NotificationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The organizer's settings list the installed apps, the ones left alone first, and a tap switches
 * an app's blocking.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizerChooseAppsTest {

    @Test
    public void theSettingsListTheAppsAndSwitchTheirBlocking() {
        OrganizerTestSupport.installApp("com.example.chat", "Chat");
        OrganizerTestSupport.installApp("com.example.alarm", "Alarm");
        OrganizerTestSupport.installApp("com.example.mail", "Mail");
        OrganizerTestSupport.grantAccess(true);
        BlockedNotificationProvider.setOrganizerEnabled(true);
        // Mail starts excluded, so it should be listed first and unchecked.
        BlockedNotificationProvider.addExcludedPackage("com.example.mail");

        OrganizerSettingActivity activity = Robolectric.buildActivity(OrganizerSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_setting_recyclerview);
        // Robolectric does not lay out the list on its own, so it is measured and laid out at a
        // fixed size. Without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Three installed apps plus the row at position 0.
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 1 is the excluded app, placed ahead of the covered ones.
        View mail = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Mail", ((TextView) mail.findViewById(R.id.app_name_text)).getText().toString());
        assertFalse(((CheckBox) mail.findViewById(R.id.app_block_checkbox)).isChecked());
        // Alarm is covered, so its box is checked.
        View alarm = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Alarm", ((TextView) alarm.findViewById(R.id.app_name_text)).getText().toString());
        assertTrue(((CheckBox) alarm.findViewById(R.id.app_block_checkbox)).isChecked());

        // A tap on the row, not on the checkbox, flips blocking: alarm becomes excluded and mail
        // becomes covered.
        alarm.performClick();
        mail.performClick();
        assertFalse(((CheckBox) alarm.findViewById(R.id.app_block_checkbox)).isChecked());
        // The exclusion list now holds exactly alarm, so mail's entry was removed rather than kept
        // as a duplicate.
        assertEquals(List.of("com.example.alarm"), BlockedNotificationProvider.getExcludedPackages());
        List<String> covered = NotificationSettings.getInstance().getEnabledPackages();
        // Chat was never touched and stays covered alongside mail.
        assertTrue(covered.contains("com.example.mail") && covered.contains("com.example.chat"));
        assertFalse(covered.contains("com.example.alarm"));
    }
}
