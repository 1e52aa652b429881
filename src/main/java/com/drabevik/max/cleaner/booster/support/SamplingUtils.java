package com.drabevik.max.cleaner.booster.support;

import android.database.Cursor;

/**
 * A user in a topic's default case was not sampled into any of its tests.
 */
public final class SamplingUtils {
    public static boolean isUnsampled(String caseId) {
        TopicCaseDao cases = AutopilotManager2.getInstance().getService(TopicCaseDao.class);
        if (cases == null) {
            return true;
        }
        try (Cursor cursor = cases.getDatabaseHelper().getReadableDatabase().rawQuery(
                "SELECT ROW_ID FROM TOPIC_CASE WHERE CASE_ID = ? AND IS_DEFAULT = 1", new String[]{caseId})) {
            return cursor.getCount() > 0;
        }
    }
}
