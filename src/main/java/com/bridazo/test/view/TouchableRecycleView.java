package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose touches can be switched off: while not touchable it swallows them, so
 * neither it nor its items react.
 */
public class TouchableRecycleView extends RecyclerView {
    private boolean touchable = true;

    public TouchableRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !touchable || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !touchable || super.onTouchEvent(e);
    }
}
