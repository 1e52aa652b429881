/*
 * Turns raw touch events on a like-animation layout into taps. On ACTION_DOWN it compares the new
 * down with the previous one by timing and distance; on a match it runs the layout's oo at the tap
 * point and calls the listener's b(). On ACTION_UP it schedules a delayed MSG_SINGLE_DELAY that
 * calls the listener's a() only if no new down arrives first. State carried between events: copies
 * of the last two downs, pending flags and the last down position. The handler runs on the main
 * looper.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.bytedance.sdk.dp.core.view.like.DPLikeAnimLayout;

/**
 * 检测双击事件的实现，包含单击延迟处理与双击监听反馈
 */
public class DoubleTapDetector implements MessageHandler.MessageCallback {
    private static final int MSG_SINGLE_DELAY = 101;
    private static final int MSG_SINGLE_CLEAN = 102;
    /**
     * Two downs closer together than 40 ms are not treated as a double tap.
     */
    private static final int MIN_DOUBLE_TAP_INTERVAL = 40;

    public final MessageHandler handler;
    public final DPLikeAnimLayout likeLayout;

    public DPLikeAnimLayout.c listener;
    public int touchSlopLimit;
    public int touchSlopLimitSquared;
    public int doubleTapSlop;
    public int doubleTapSlopSquared;
    public MotionEvent lastDownEvent;
    public MotionEvent previousDownEvent;
    public boolean doubleTapPending = false;
    public boolean downPending = false;
    public boolean doubleTapTriggered = false;
    public float lastX;
    public float lastY;

    public DoubleTapDetector(Context context, DPLikeAnimLayout layout) {
        likeLayout = layout;
        handler = new MessageHandler(Looper.getMainLooper(), this);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        doubleTapSlop = configuration.getScaledDoubleTapSlop();
        // Movement tolerance is three times the touch slop, so a slop of 8 px gives 24 px, stored
        // squared as 576 and compared with squared distances to avoid square roots.
        touchSlopLimit = configuration.getScaledTouchSlop() * 3;
        touchSlopLimitSquared = touchSlopLimit * touchSlopLimit;
        doubleTapSlopSquared = doubleTapSlop * doubleTapSlop;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_SINGLE_DELAY:
                if (listener != null) {
                    listener.a();
                }
                // falls through to clear the pending clean message
            case MSG_SINGLE_CLEAN:
                handler.removeMessages(MSG_SINGLE_CLEAN);
                break;
            default:
                break;
        }
    }

    /**
     * Drops every queued message, so no delayed single-tap callback fires after this is called.
     */
    public void cancelPending() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setListener(DPLikeAnimLayout.c animListener) {
        listener = animListener;
    }

    /**
     * Only counts when the first tap did not drift past the double-tap slop (doubleTapPending).
     * Example with a 300 ms timeout: previous down at 1000 ms and current at 1200 ms gives 200,
     * inside 40..300; an offset of (3,4) gives 25, which must stay below the squared slop.
     */
    public final boolean isDoubleTap(MotionEvent downEvent, MotionEvent previousDownEvent, MotionEvent currentDownEvent) {
        if (downEvent == null || previousDownEvent == null || currentDownEvent == null) {
            return false;
        }
        if (!doubleTapPending) {
            return false;
        }
        long timeDelta = currentDownEvent.getEventTime() - previousDownEvent.getEventTime();
        if (timeDelta <= ViewConfiguration.getDoubleTapTimeout() && timeDelta >= MIN_DOUBLE_TAP_INTERVAL) {
            float deltaX = previousDownEvent.getX() - currentDownEvent.getX();
            float deltaY = previousDownEvent.getY() - currentDownEvent.getY();
            return deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquared;
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new down cancels any pending single tap, so the first tap of a double tap
                // never reaches a().
                if (handler.hasMessages(MSG_SINGLE_DELAY)) {
                    handler.removeMessages(MSG_SINGLE_DELAY);
                }
                if (handler.hasMessages(MSG_SINGLE_CLEAN)) {
                    handler.removeMessages(MSG_SINGLE_CLEAN);
                }
                if (lastDownEvent != null) {
                    // MotionEvent.obtain makes pooled copies, so the old copy is recycled before
                    // it is replaced.
                    lastDownEvent.recycle();
                }
                lastDownEvent = MotionEvent.obtain(event);
                doubleTapTriggered = false;
                // The check runs against previousDownEvent before it is overwritten below.
                if (isDoubleTap(lastDownEvent, previousDownEvent, event)) {
                    doubleTapTriggered = true;
                    triggerLike(lastDownEvent);
                }
                if (previousDownEvent != null) {
                    previousDownEvent.recycle();
                }
                // This down becomes the reference for the next tap.
                previousDownEvent = MotionEvent.obtain(event);
                downPending = true;
                doubleTapPending = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - lastX;
                float deltaY = event.getY() - lastY;
                float distanceSquared = (deltaX * deltaX + deltaY * deltaY);
                // Moving more than three slops in total, or that far horizontally, stops this
                // touch from becoming a single tap.
                if (distanceSquared > touchSlopLimitSquared || Math.abs(deltaX) >= touchSlopLimit) {
                    downPending = false;
                    handler.removeMessages(MSG_SINGLE_DELAY);
                }
                // Drifting past the double-tap slop also stops this touch from starting a double
                // tap.
                if (distanceSquared > doubleTapSlopSquared) {
                    doubleTapPending = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The delay is the timeout minus how long the finger was down. A 300 ms timeout
                // and a 100 ms press give a 200 ms delay, so a() fires 300 ms after the down
                // unless another down cancels it.
                if (downPending && !doubleTapTriggered && hasDownPending(lastDownEvent, event)) {
                    Message delayedMessage = handler.obtainMessage(MSG_SINGLE_DELAY, new Point((int) lastX, (int) lastY));
                    handler.sendMessageDelayed(delayedMessage,
                            ViewConfiguration.getDoubleTapTimeout() - event.getEventTime() + lastDownEvent.getEventTime());
                }
                break;
            default:
                break;
        }
        // Every event is consumed, including ones of other action types.
        return true;
    }

    public final boolean hasDownPending(MotionEvent downEvent, MotionEvent upEvent) {
        return !(downEvent == null || upEvent == null) && downPending;
    }

    public final void triggerLike(MotionEvent event) {
        if (event == null) {
            return;
        }
        // The animation starts at the coordinates of the second down.
        likeLayout.oo(event.getX(), event.getY());
        if (listener != null) {
            listener.b();
        }
    }
}
