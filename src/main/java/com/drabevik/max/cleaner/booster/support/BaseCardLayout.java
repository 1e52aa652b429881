/*
 * A BaseLayout subclass whose constructor sets the inherited state to 0.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

public class BaseCardLayout extends BaseLayout {

    public BaseCardLayout(Context context) {
        super(context);
        state = 0;
    }
}
