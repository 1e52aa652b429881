package com.bridazo.test.module.safebox.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxPromoteTest {

    @Test
    public void afterTheResultTheDonePageOffersTheSafeBox() {
        Intent intent = new Intent(HSApplication.getContext(), SafeBoxPromoteActivity.class)
                .putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Junk Clean")
                .putExtra("EXTRA_KEY_LABEL_TITLE", "120 MB cleaned")
                .putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean");
        SafeBoxPromoteActivity promote = Robolectric.buildActivity(SafeBoxPromoteActivity.class, intent).setup().get();
        // The result plays, moves aside, and the promotion slides in below it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        promote.findViewById(R.id.content_button).performClick();
        Intent open = shadowOf(promote).getNextStartedActivity();
        assertEquals(SafeBoxHomeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(promote.isFinishing());
    }
}
