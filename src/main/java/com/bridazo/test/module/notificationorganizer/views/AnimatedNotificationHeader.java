package com.bridazo.test.module.notificationorganizer.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The organizer's bar in the guide's phone: it drops in once the shield is up, and its listener
 * hears when it starts and ends.
 */
public class AnimatedNotificationHeader extends AppCompatTextView {

    public interface OnHeaderAnimationFinishListener {
        void onHeaderAnimationFinish();

        void onHeaderAnimationStart();
    }

    private OnHeaderAnimationFinishListener listener;

    public AnimatedNotificationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderAnimationFinishListener(OnHeaderAnimationFinishListener listener) {
        this.listener = listener;
    }

    public void startHeaderAnimation() {
        if (listener != null) {
            listener.onHeaderAnimationStart();
        }
        setAlpha(0f);
        setTranslationY(-getHeight());
        animate().alpha(1f).translationY(0f).setDuration(400).withEndAction(() -> {
            if (listener != null) {
                listener.onHeaderAnimationFinish();
            }
        }).start();
    }

    public void release() {
        listener = null;
        animate().cancel();
    }
}
