package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.specificclean.SpecialCleanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An app cleaner's files, newest first, sorted into the three time ranges of SpecialCleanUtils.
 * The time range on show (the time filter) is the total group that the screen's buttons act on.
 */
public class CleanResult extends CleanGroup {
    private final CleanGroup[] groups = new CleanGroup[3];
    public int timeFilter;

    public CleanResult(List<CleanCategory> items, long now) {
        super(items);
        Collections.sort(items, (a, b) -> Long.compare(b.lastModified, a.lastModified));
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new CleanGroup(new ArrayList<>());
        }
        for (CleanCategory item : items) {
            groups[SpecialCleanUtils.getTimeType(item.lastModified, now)].items.add(item);
        }
    }

    public CleanGroup getGroup(@SpecialCleanUtils.TimeType int timeType) {
        return timeType >= 0 && timeType < groups.length ? groups[timeType] : null;
    }

    public CleanGroup getTotalGroup() {
        return getGroup(timeFilter);
    }

    /** The checked size of the time range on show. */
    @Override
    public long getCheckedSize() {
        return getTotalGroup().getCheckedSize();
    }

    /** Drops the files from every group. */
    public void remove(List<CleanCategory> removed) {
        items.removeAll(removed);
        for (CleanGroup group : groups) {
            group.items.removeAll(removed);
        }
    }
}
