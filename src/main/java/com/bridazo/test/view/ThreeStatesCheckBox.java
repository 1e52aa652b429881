package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bridazo.test.R;

/**
 * A check box that can also be partly checked (some of what it stands for is checked); its image
 * shows the state.
 */
public class ThreeStatesCheckBox extends AppCompatImageView {
    public static final int UNCHECKED = 0;
    public static final int CHECKED = 1;
    public static final int PARTLY_CHECKED = 2;

    public ThreeStatesCheckBox(Context context) {
        this(context, null);
    }

    public ThreeStatesCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.three_states_check_box);
        setState(UNCHECKED);
    }

    public void setState(int state) {
        setImageLevel(state);
    }
}
