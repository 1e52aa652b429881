package com.bridazo.test.module.memoryboost.powerboost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.drabevik.max.cleaner.booster.support.MemoryBoostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerBoostTest {

    private void session(String action, int id) {
        Context context = RuntimeEnvironment.getApplication();
        new PowerBoostBroadcastReceiver().onReceive(context,
                new Intent(action).putExtra("hs.app.session.SESSION_ID", id));
    }

    @Test
    public void sessionsKeepTheBoostPendingOnlyWithinTheInterval() {
        PowerBoostProvider.setBoostCompletedTime(System.currentTimeMillis());
        PowerBoostProvider.setSessionPending(true);
        session("hs.app.session.SESSION_START", 101);
        assertTrue(PowerBoostProvider.isBoostPending());
        assertFalse(PowerBoostProvider.isSessionActive());

        // The same session id again changes nothing; an older boost lets the next session clear it.
        PowerBoostProvider.setBoostCompletedTime(System.currentTimeMillis() - MemoryBoostManager.INTERVAL_MILLIS - 1);
        session("hs.app.session.SESSION_START", 101);
        assertTrue(PowerBoostProvider.isBoostPending());
        session("hs.app.session.SESSION_START", 102);
        assertFalse(PowerBoostProvider.isBoostPending());

        PowerBoostProvider.setBoostPending(true);
        session("hs.app.session.SESSION_END", 102);
        assertFalse(PowerBoostProvider.isBoostPending());
    }
}
