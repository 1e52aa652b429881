/*
 * Handles app session broadcasts: a start for a new session stores its id, saves any pending clean
 * record and recomputes the recently-cleaned flag, while a session end only saves a pending
 * record.
 */
package com.bridazo.test.junkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;

public class SessionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "hs.app.session.SESSION_START":
                // A start broadcast carrying the already stored id is ignored; a missing extra
                // reads as -2 on both calls.
                if (CleanStats.getLastSessionId() == intent.getIntExtra("hs.app.session.SESSION_ID", -2)) {
                    return;
                }
                CleanStats.setLastSessionId(intent.getIntExtra("hs.app.session.SESSION_ID", -2));
                // The pending flag is cleared before saving, so a later session end does not save
                // it again unless something marks it pending in between.
                if (CleanStats.isRecordPending()) {
                    CleanStats.setRecordPending(false);
                    CleanStats.saveRecord();
                }
                // The expire time is configured in minutes
                boolean expired = (System.currentTimeMillis() - CleanStats.getLastCleanTime()
                        < RemoteConfig.getInt("Application", "Modules",
                        "Junk", "ExpireTime") * 60 * 1000);
                // True when the last clean is less than ExpireTime minutes ago; e.g. ExpireTime 30
                // gives 1,800,000 ms, so a clean 20 minutes earlier sets the flag and one 40
                // minutes earlier clears it.
                CleanStats.setRecentlyCleaned(expired);
                break;
            case "hs.app.session.SESSION_END":
                if (CleanStats.isRecordPending()) {
                    CleanStats.setRecordPending(false);
                    CleanStats.saveRecord();
                }
                break;
        }
    }
}
