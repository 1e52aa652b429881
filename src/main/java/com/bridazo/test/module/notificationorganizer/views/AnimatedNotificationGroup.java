/*
 * Builds its own rows, ROW_COUNT blank views that start invisible, and animates them by position.
 * startExpandAnimation fades each row in and slides it down from one row height above, staggered
 * by ROW_DURATION. startShrinkAnimation fades all rows at once and slides each one up past the
 * group's top. For both animations, only the last row reports to the listener, so it hears once,
 * when the whole group is done.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.DensityUtils;

/**
 * The guide's pile of notifications in the phone: they expand into the shade one after another,
 * and once the organizer's bar is attached they shrink into it.
 */
public class AnimatedNotificationGroup extends LinearLayout {
    private static final int ROW_COUNT = 4;
    private static final long ROW_DURATION = 250;

    public interface OnAnimationFinishListener {
        /** The rows have shrunk into the bar. */
        void onAnimationFinish();

        void onExpandAnimationFinish();
    }

    private OnAnimationFinishListener listener;

    public AnimatedNotificationGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Each row is 36 dp tall with a 6 dp gap above it. Alpha starts at 0 so nothing shows
        // before the expand.
        for (int i = 0; i < ROW_COUNT; i++) {
            View row = new View(context);
            row.setBackgroundResource(R.drawable.animated_notification_row);
            row.setAlpha(0f);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(36));
            params.topMargin = DensityUtils.dpToPx(6);
            addView(row, params);
        }
    }

    public void setOnAnimationFinishListener(OnAnimationFinishListener listener) {
        this.listener = listener;
    }

    public void startExpandAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.setTranslationY(-DensityUtils.dpToPx(36));
            // Row i waits i times ROW_DURATION, i.e. 0, 250, 500 and 750 ms, so the last row ends
            // at 1000 ms and calls onExpandAnimationFinish.
            row.animate().alpha(1f).translationY(0f).setStartDelay(i * ROW_DURATION).setDuration(ROW_DURATION)
                    .withEndAction(i == getChildCount() - 1 ? () -> {
                        if (listener != null) {
                            listener.onExpandAnimationFinish();
                        }
                    } : null).start();
        }
    }

    /** Shows the organizer's bar above the rows and plays its animation. */
    public void attachHeader(AnimatedNotificationHeader header) {
        header.startHeaderAnimation();
    }

    public void startShrinkAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // Moving up by its own top plus height puts the row's bottom at the group's top. The
            // delay is reset to 0 because the view's animator keeps the staggered delay set during
            // the expand. Each row takes 500 ms.
            row.animate().alpha(0f).translationY(-row.getTop() - row.getHeight()).setStartDelay(0).setDuration(ROW_DURATION * 2)
                    .withEndAction(i == getChildCount() - 1 ? () -> {
                        if (listener != null) {
                            listener.onAnimationFinish();
                        }
                    } : null).start();
        }
    }
}
