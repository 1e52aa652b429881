package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots of a 4-digit PIN being typed. The fourth digit hands the PIN to the listener. The
 * display mode colours the dots: 2 and 5 right, 3 wrong; the next PIN typed starts plain again.
 */
public class PINIndicatorView extends View {
    private static final int PIN_LENGTH = 4;
    private static final int DISPLAY_MODE_NORMAL = 1;
    private static final int DISPLAY_MODE_RIGHT = 2;
    private static final int DISPLAY_MODE_WRONG = 3;
    private static final int DISPLAY_MODE_COMPLETED = 5;

    private final StringBuilder pin = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PinFinishedListener pinFinishedListener;
    private int displayMode = DISPLAY_MODE_NORMAL;

    public interface PinFinishedListener {
        void onPinFinished(String pin);
    }

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPINFinishedListener(PinFinishedListener listener) {
        pinFinishedListener = listener;
    }

    public void appendDigit(int digit) {
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        if (pin.length() == 0) {
            displayMode = DISPLAY_MODE_NORMAL;
        }
        pin.append(digit);
        invalidate();
        if (pin.length() == PIN_LENGTH && pinFinishedListener != null) {
            pinFinishedListener.onPinFinished(pin.toString());
        }
    }

    public void deleteDigit() {
        if (pin.length() > 0) {
            pin.deleteCharAt(pin.length() - 1);
            displayMode = DISPLAY_MODE_NORMAL;
            invalidate();
        }
    }

    /**
     * Empties the PIN and keeps the display mode, so a wrong PIN's colour stays until the next one
     * is typed.
     */
    public void clear() {
        pin.setLength(0);
        invalidate();
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) PIN_LENGTH;
        float radius = Math.min(step, getHeight()) / 4;
        paint.setStrokeWidth(radius / 4);
        paint.setColor(displayMode == DISPLAY_MODE_RIGHT || displayMode == DISPLAY_MODE_COMPLETED ? Color.rgb(0x4c, 0xaf, 0x50)
                : displayMode == DISPLAY_MODE_WRONG ? Color.rgb(0xf4, 0x43, 0x36) : Color.WHITE);
        for (int i = 0; i < PIN_LENGTH; i++) {
            paint.setStyle(i < pin.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
