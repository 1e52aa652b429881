package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.widget.FrameLayout;

/** A layout that holds a state of its own, set by its subclasses. */
public class BaseLayout extends FrameLayout {
    public int state;

    public BaseLayout(Context context) {
        super(context);
    }
}
