/*
 * Turns a QQ clean type number into its display name: the number indexes TITLES, and that string
 * resource is read through HSApplication.o0().getString.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.lifecycle.ViewModel;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;
import com.ihs.app.framework.HSApplication;

/**
 * The names of the QQ cleaner's types.
 */
public class CleanTitleViewModel extends ViewModel {
    /**
     * Each entry's position is the type value getTitle looks up, so a type outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = {R.string.qq_type_video, R.string.qq_type_image, R.string.qq_type_voice,
            R.string.qq_type_file, R.string.qq_type_emoji, R.string.qq_type_head};

    public String getTitle(@QQCleanUtils.CleanType int type) {
        return HSApplication.o0().getString(TITLES[type]);
    }
}
