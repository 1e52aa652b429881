/*
 * Tracks app sessions to keep PowerBoostProvider's pending flags current. A session start with a
 * new id is saved to preferences and clears the session-pending flag. The boost-pending flag is
 * then set if the last boost falls within MemoryBoostManager.INTERVAL_MILLIS, and cleared
 * otherwise. A session end records its time and clears both flags when a session is active. Any
 * other action returns with nothing changed.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.MemoryBoostManager;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;

public class PowerBoostBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            int storedSessionId = PreferenceStore.getPrefs(HSApplication.o0(), "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1);
            int currentSessionId = intent.getIntExtra("hs.app.session.SESSION_ID", -1);
            // A repeated start for the stored id changes nothing. If the id is missing from both
            // the intent and preferences, both defaults are -1, so this also returns.
            if (storedSessionId == currentSessionId) {
                return;
            }
            PreferenceStore.getPrefs(HSApplication.o0(), "optimizer_session").putInt("PREF_KEY_SESSION_ID", intent.getIntExtra("hs.app.session.SESSION_ID", -1));

            PowerBoostProvider.setSessionPending(false);
            if (System.currentTimeMillis() - PowerBoostProvider.getLastBoostTime() < MemoryBoostManager.INTERVAL_MILLIS) {
                PowerBoostProvider.setBoostPending(true);
                return;
            }
        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            if (PowerBoostProvider.isSessionActive()) {
                PowerBoostProvider.setLastSessionEnd(System.currentTimeMillis());
                PowerBoostProvider.setSessionPending(false);
            }
        } else {
            return;
        }
        // Reached by a session end, and by a session start whose last boost is older than the
        // interval.
        PowerBoostProvider.setBoostPending(false);
    }
}
