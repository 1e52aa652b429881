package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.bridazo.test.R;

/**
 * The reminder card shown when the app starts: a larger card with a picture and a title.
 */
public class NormalBoostCardBuilder extends AlertCardBuilder {
    public NormalBoostCardBuilder(Context context) {
        super(context);
    }

    /** The constructor Kotlin's default arguments call: the theme argument is unused. */
    public NormalBoostCardBuilder(Context context, int theme, int defaultsMask, Object marker) {
        this(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_launch_card;
    }
}
