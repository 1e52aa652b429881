package com.drabevik.max.cleaner.booster.support;

/**
 * A content that AsyncContentChooser tries by name: it loads itself for a placement and reports
 * whether it succeeded.
 */
public interface ContentCreator {
    String getContentName();

    void load(String placement, Callback callback);

    interface Callback {
        void onFinished(boolean success);
    }
}
