/*
 * Pulses the view's alpha from 1 to 0.55 and back, 800 ms per pulse, with repeatCount as the total
 * number of pulses: 3 gives two repeats, and 0 or less still gives one.
 */
package com.bridazo.test.view.button;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that flashes (pulses its brightness) a set number of times to draw the eye.
 */
public class MaterialFlashButton extends AppCompatButton {
    private int repeatCount = 1;
    private ValueAnimator flash;

    public MaterialFlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void startFlash() {
        stopFlash();
        flash = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.55f, 1f);
        flash.setDuration(800);
        flash.setRepeatCount(Math.max(0, repeatCount - 1));
        flash.start();
    }

    public void startFlashing() {
        startFlash();
    }

    public void stopFlash() {
        if (flash != null) {
            flash.cancel();
            flash = null;
            // Cancel stops the alpha mid-pulse, so it is reset to full; with no flash running the
            // alpha is left as it is.
            setAlpha(1f);
        }
    }
}
