/*
 * Opens the last tab of the main activity and clicks its share row, checking that the click starts
 * ShareActivity. It then starts that activity with the same intent and checks the invitation text
 * it places on the clipboard.
 */
package com.bridazo.test.main.tabme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void theMeTabsShareRowCopiesTheInvitation() {
        Application application = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share row sits on the last tab, so the index is taken from the tab count rather than
        // fixed.
        main.bottomTabLayout.getTabAt(main.bottomTabLayout.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.share).performClick();
        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());

        // The recorded intent is reused to build the activity, so the activity gets whatever the
        // share row put in the intent; the clipboard is read right after setup.
        Robolectric.buildActivity(ShareActivity.class, opened).setup();
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Try Optimizer with me: it cleans junk and speeds up your phone in one tap.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
