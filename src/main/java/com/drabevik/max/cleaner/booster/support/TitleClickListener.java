package com.drabevik.max.cleaner.booster.support;

import android.view.View;

/**
 * A click on a detail page's title; onClicked does the page's work.
 */
public class TitleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onClicked();
    }

    public void onClicked() {
    }
}
