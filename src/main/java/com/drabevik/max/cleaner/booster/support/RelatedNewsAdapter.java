package com.drabevik.max.cleaner.booster.support;

import android.view.View;

/**
 * The related-news list of a detail page.
 */
public final class RelatedNewsAdapter {

    /** What the related list asks of its page: the ad to place, the news shown, removal and exit. */
    public interface RelatedAdListener {
        String getAdCodeId();

        long getGroupId();

        void onItemRemoved(View v, int position);

        DetailParams getDetailParams();

        void finishPage();
    }
}
