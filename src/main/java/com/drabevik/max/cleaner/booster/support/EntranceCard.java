/*
 * Contract for an entrance card with a title and subtitle label, covering show, hide, reset and
 * release, an entrance listener, and access to its views.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.View;

public interface EntranceCard {

    void show();

    void hide();

    void reset();

    void release();

    void setEntranceListener(EntranceListener listener);

    void setLabelTitle(CharSequence title);

    void setLabelSubtitle(CharSequence subtitle);

    View getEntranceView();

    View getLabelTitleView();

    View getLabelSubtitleView();

}
