/*
 * Maps a junk size in bytes to a level from 0 to 2 and that level to a color name used in
 * analytics events. It also logs the device ringer mode as an analytics event.
 */
package com.bridazo.test.main.home;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MainPageUtils {
    @Retention(RetentionPolicy.SOURCE)
    public @interface JUNK_LEVEL {}

    /**
     * Ascending byte thresholds: 0, 10 MiB and 70 MiB.
     */
    public static final long[] junkLevelThresholds = new long[] {
            0L,
            10 * 1024 * 1024L,
            70 * 1024 * 1024L
    };

    @IntRange(from = 0L, to = 2L)
    public static int getJunkLevel(long size) {
        @JUNK_LEVEL
        int level = 0;

        // Keeps the highest index whose threshold is reached, which relies on the ascending order;
        // 50 MiB passes 0 and 10 MiB but not 70 MiB, so it gives 1, and a negative size stays 0.
        for ( int i =0; i < junkLevelThresholds.length; ++i ) {
            if ( size >= junkLevelThresholds[ i ] ) {
                level = i;
            }
        }

        return level;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface JUNK_LEVEL_COLOR {}

    @JUNK_LEVEL_COLOR
    public static String getLevelColor(@JUNK_LEVEL int level) {
        switch (level) {
            case 0: return "blue";
            case 1: return "yellow";
            case 2: return "red";
            // Any level outside 0 to 2 falls back to "blue".
            default: return "blue";
        }
    }


    public static void reportRingerStatus(@NonNull Context context) {

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int mode = audioManager.getRingerMode();
            if (mode == AudioManager.RINGER_MODE_NORMAL) {
                AnalyticsTracker.logEvent("Voice_Status", "Status", "Ring");
            } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                AnalyticsTracker.logEvent("Voice_Status", "Status", "Shock");
            } else {
                // Any mode other than normal or vibrate, such as silent, is logged as "Mute".
                AnalyticsTracker.logEvent("Voice_Status", "Status", "Mute");
            }
        } catch (Exception e) {}
    }
}
