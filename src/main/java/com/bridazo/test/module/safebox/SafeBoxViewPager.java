package com.bridazo.test.module.safebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of full-screen hidden files. A pinch on a zoomable photo can hand the pager a pointer
 * it has not seen; that touch is ignored rather than let it throw.
 */
public class SafeBoxViewPager extends ViewPager {
    public SafeBoxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
