package com.bridazo.test.module.specificclean;

import android.os.Environment;

import androidx.annotation.IntDef;

import com.drabevik.max.cleaner.booster.support.RemoteConfig;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * What the app cleaners (QQ, WeChat) share: the three time ranges their files are sorted into, the
 * folder exports go to, and the icon style.
 */
public class SpecialCleanUtils {
    public static final int TIME_SEVEN_DAYS = 0;
    public static final int TIME_HALF_OF_YEAR = 1;
    public static final int TIME_EARLY = 2;

    @IntDef({TIME_SEVEN_DAYS, TIME_HALF_OF_YEAR, TIME_EARLY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeType {
    }

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Files of the last 7 days, of the 7 days to 6 months before, and older ones. */
    @TimeType
    public static int getTimeType(long lastModified, long now) {
        long age = now - lastModified;
        if (age < 7 * DAY) {
            return TIME_SEVEN_DAYS;
        }
        return age < 182 * DAY ? TIME_HALF_OF_YEAR : TIME_EARLY;
    }

    /** The folder of the shared pictures that exports under this name go to. */
    public static String getExportPath(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name).getAbsolutePath();
    }

    /** The cleaners' grey icon set, when the config asks for it. */
    public static boolean isGreyStyle() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "SpecialClean", "GreyStyle");
    }
}
