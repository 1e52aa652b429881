// Stand-in for the content SDK's draggable panel (the SDK can't be had): a plain vertical
// LinearLayout that can be dragged down by its top 48dp and closes when let go past a quarter of
// its height.
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class DPDrawDragView extends LinearLayout {
    public b listener;
    public float downRawY;
    public boolean dragging;

    public DPDrawDragView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DPDrawDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(b listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downRawY = ev.getRawY();
            dragging = ev.getY() < 48 * getResources().getDisplayMetrics().density;
            return false;
        }
        return dragging && ev.getRawY() - downRawY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        float dy = Math.max(0, ev.getRawY() - downRawY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getTranslationY() > getHeight() / 4f && listener != null) {
                    listener.a();
                } else {
                    setTranslationY(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** a: the panel was dragged down to close. */
    public interface b {
        void a();
    }
}
