/*
 * Builds a 4 by 3 pad in code from KEYS and passes each key's tagged value to one listener. The
 * constructor starts a new row every three keys. The view itself handles every key's click and
 * forwards the tag unless input is off.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * The PIN pad: digits 1 to 9 and 0, and a delete key, which reports -1. Each key's tag is the
 * value it reports.
 */
public class PINKeyboardView extends LinearLayout implements View.OnClickListener {
    /**
     * Row by row: 1 2 3, 4 5 6, 7 8 9, then a blank slot, 0 and delete; Integer.MIN_VALUE marks
     * the blank slot.
     */
    private static final int[] KEYS = {1, 2, 3, 4, 5, 6, 7, 8, 9, Integer.MIN_VALUE, 0, -1};

    private KeyboardClickListener keyboardClickListener;
    private boolean touchable = true;

    public interface KeyboardClickListener {
        void onKeyClick(int key);
    }

    public PINKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                // Height 0 with weight 1 gives each of the four rows an equal share of the height.
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(Color.WHITE);
            if (KEYS[i] >= 0) {
                key.setText(String.valueOf(KEYS[i]));
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            } else if (KEYS[i] == -1) {
                key.setText(R.string.pin_keyboard_delete);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            // The blank slot gets no text, no tag and no listener, so onClick only sees keys whose
            // tag is an Integer.
            if (KEYS[i] != Integer.MIN_VALUE) {
                key.setTag(KEYS[i]);
                key.setOnClickListener(this);
            }
            // Width 0 with weight 1 splits each row into three equal keys.
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnKeyboardClickListener(KeyboardClickListener listener) {
        keyboardClickListener = listener;
    }

    /**
     * While untouchable the keys report nothing.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public void onClick(View key) {
        // The flag is read at click time, so it can be changed while the pad is on screen.
        if (touchable && keyboardClickListener != null) {
            keyboardClickListener.onKeyClick((Integer) key.getTag());
        }
    }
}
