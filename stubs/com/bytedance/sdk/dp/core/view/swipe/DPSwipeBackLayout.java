// Stand-in for the content SDK's swipe-back layout (the SDK can't be had): a plain FrameLayout that
// lets its content view be dragged to the right and closes it when let go past a third of the width.
package com.bytedance.sdk.dp.core.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DPSwipeBackLayout extends FrameLayout {
    public final List<c> listeners = new ArrayList<>();
    public final int touchSlop;
    public boolean enableGesture = true;
    public boolean enableShadow = true;
    public View contentView;
    public float downX;

    public DPSwipeBackLayout(Context context) {
        this(context, null);
    }

    public DPSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    public void setEnableShadow(boolean enable) {
        this.enableShadow = enable;
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    /** Adds a listener of the swipe. */
    public void O0o(c listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                contentView.setTranslationX(dx);
                for (c listener : listeners) {
                    listener.o((int) dx, getWidth() > 0 ? dx / getWidth() : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean closed = dx > getWidth() / 3f;
                contentView.setTranslationX(closed ? getWidth() : 0);
                for (c listener : listeners) {
                    if (closed) {
                        listener.a();
                    } else {
                        listener.b();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** a(state) the drag state, o the offset in pixels and percent, a() swiped out, b() let back. */
    public interface c {
        void a(int state);

        void o(int slideOffsetPixels, float slideOffsetPercent);

        void a();

        void b();
    }
}
