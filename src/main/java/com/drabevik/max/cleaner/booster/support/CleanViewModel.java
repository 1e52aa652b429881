/*
 * Thin ViewModel that forwards each clean, scan, pause, cancel and time-filter request for a clean
 * type to the SpecialCleanManager singleton and keeps no state of its own. getCleanResult reads
 * the latest CleanRecord from the manager's per-type LiveData, so it only has data once the
 * manager has posted a record for that type.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bridazo.test.module.specificclean.SpecialCleanUtils;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

import java.util.List;

public class CleanViewModel extends ViewModel {

    public void startClean(@QQCleanUtils.CleanType int type) {
        SpecialCleanManager.getInstance().startClean(type);
    }

    @Nullable
    public CleanResult getCleanResult(@QQCleanUtils.CleanType int type,
                                        @SpecialCleanUtils.TimeType int timeType) {
        // The LiveData value is null until a record has been posted for this type, so callers get
        // null rather than an empty result before the first scan.
        CleanRecord cleanRecord = getCleanLiveData(type).getValue();
        if (cleanRecord == null) {
            return null;
        }
        return cleanRecord.getResult(timeType);
    }

    public void cancelClean(@QQCleanUtils.CleanType int type) {
        SpecialCleanManager.getInstance().cancelClean(type);
    }

    public MutableLiveData<Integer> startScan(List<CleanCategory> types,
                                           boolean forceScan) {
        return SpecialCleanManager.getInstance().startScan(types, forceScan);
    }

    public void setTimeFilter(@QQCleanUtils.CleanType int type, @SpecialCleanUtils.TimeType int timeType) {
        SpecialCleanManager.getInstance().setTimeFilter(type, timeType);

    }

    public MutableLiveData<CleanRecord> getCleanLiveData(@QQCleanUtils.CleanType int type) {
        return SpecialCleanManager.getInstance().getCleanLiveData(type);
    }

    public void pauseClean(@QQCleanUtils.CleanType int type) {
        SpecialCleanManager.getInstance().pauseClean(type);
    }


}
