package com.drabevik.max.cleaner.booster.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * One row of the junk clean sections: icon, title and the size of one kind of junk. On clean the
 * size counts down to zero, telling the listener how much of it is gone.
 */
public class JunkSection {

    public interface JunkSectionListener {
        /** The section's junk is gone. */
        void onJunkCleaned(long junksCleaned);

        /** The shown junk differs from what is left by this amount (negative while counting down). */
        void onJunkSizeChanged(long junksFound);
    }

    private final TextView sizeView;
    private long size;
    private JunkSectionListener listener;

    public JunkSection(View itemView, String title, int iconRes) {
        ((TextView) itemView.findViewById(R.id.junk_section_title)).setText(title);
        ((ImageView) itemView.findViewById(R.id.junk_section_icon)).setImageResource(iconRes);
        sizeView = itemView.findViewById(R.id.junk_section_size);
    }

    public long getSize() {
        return size;
    }

    public void setListener(JunkSectionListener listener) {
        this.listener = listener;
    }

    public void setSizeText(FormattedSize sizeText) {
        size = sizeText.getBytes();
        sizeView.setText(sizeText.getSizeWithUnit());
    }

    /** Shown in place of the size, which is then unknown. */
    public void setHintText(CharSequence hint) {
        size = 0;
        sizeView.setText(hint);
    }

    public void animateSize(long duration, long delay) {
        final long start = size;
        if (duration <= 0 || start <= 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(animation -> {
            long left = (long) (start * (float) animation.getAnimatedValue());
            sizeView.setText(JunkSizeHelper.formatSize(left).getSizeWithUnit());
            if (listener != null) {
                listener.onJunkSizeChanged(left - start);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                size = 0;
                if (listener != null) {
                    listener.onJunkCleaned(start);
                }
            }
        });
        animator.start();
    }
}
