package com.bridazo.test.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The red point on the tools tab: the number of tools that need attention, hidden at 0.
 */
public class MainRedPointView extends AppCompatTextView {
    public MainRedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
