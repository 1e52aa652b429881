package com.bridazo.test.view.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose page changes by setCurrentItem scroll smoothly or jump, as set.
 */
public class AppViewPager extends ViewPager {
    public boolean smoothScrollable = true;

    public AppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmoothScrollable(boolean smoothScrollable) {
        this.smoothScrollable = smoothScrollable;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, smoothScrollable);
    }
}
