package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bridazo.test.module.security.SecurityProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Leaving the main page takes two presses of Back within 3 seconds; the second shows the
 * "BackToLauncher" interstitial with the goodbye animation behind it, at whose end the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void theFirstBackWarnsAndTheSecondWithinThreeSecondsSaysGoodbye() throws InterruptedException {
        // Scanned and clean: the security promote isn't offered, so back behaves as before.
        SecurityProvider.setHasScanned(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        main.onBackPressed();
        assertFalse(main.isExiting);
        assertEquals(2, ShadowToast.shownToastCount());

        main.onBackPressed();
        assertTrue(main.isExiting);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, main.exitSplashView.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(main.isFinishing());
        // The animation loads on Lottie's own thread and posts its result to the main thread.
        for (int i = 0; i < 500 && !main.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(main.isFinishing());
    }
}
