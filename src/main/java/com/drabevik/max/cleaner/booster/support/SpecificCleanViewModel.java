/*
 * Maps a clean type to its row background and returns SpecialCleanManager's shared scan-state
 * LiveData, so the row observes the same object that startClean updates.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.lifecycle.MutableLiveData;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

/**
 * A row of the QQ cleaner's home: its type's name, icon and scan state.
 */
public class SpecificCleanViewModel extends CleanTitleViewModel {
    private static final int[] ICONS = {R.drawable.specific_clean_bg_video, R.drawable.specific_clean_bg_image,
            R.drawable.specific_clean_bg_voice, R.drawable.specific_clean_bg_file, R.drawable.specific_clean_bg_emoji,
            R.drawable.specific_clean_bg_head};

    public int getIconBackground(@QQCleanUtils.CleanType int type) {
        // The type indexes ICONS directly, so it must lie between 0 and 5, in the order of the
        // drawables.
        return ICONS[type];
    }

    public MutableLiveData<ScanResult> getScanState(@QQCleanUtils.CleanType int type) {
        return SpecialCleanManager.getInstance().getScanState(type);
    }
}
