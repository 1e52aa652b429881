package com.bridazo.test.module.photomanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of full-screen photos. A pinch on a zoomable photo can hand the pager a pointer it
 * has not seen; that touch is ignored rather than let it throw.
 */
public class PhotoManagerViewPager extends ViewPager {
    public PhotoManagerViewPager(Context context, AttributeSet attrs) {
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
