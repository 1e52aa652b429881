package com.drabevik.max.cleaner.booster.support;

/**
 * A case is finished once no topic holds it any more.
 */
public final class CaseStatus {
    public static boolean isFinished(String caseId) {
        TopicCaseDao cases = AutopilotManager2.getInstance().getService(TopicCaseDao.class);
        return cases == null || !cases.isExistingCaseId(cases.getDatabaseHelper().getReadableDatabase(), caseId);
    }
}
