/*
 * Infers soft keyboard visibility from changes in this layout's own height and reports them to a
 * single listener. It works only when the window resizes as the keyboard opens and closes,
 * shrinking or growing this view.
 */
package com.bridazo.test.module.appprotect.securityquestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SoftKeyboardStatusView extends LinearLayout {

    public OnSoftKeyboardListener keyboardListener;

    public SoftKeyboardStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout reports an old size of 0 and is not a keyboard change, so it is
        // skipped.
        if (oldh == 0 || oldw == 0) {
            return;
        }
        // A height change of more than 100px means the soft keyboard was opened or closed
        if (keyboardListener != null) {
            // E.g. a height drop from 1800 to 1000 gives -800 and reports shown with 800; changes
            // of 100 px or less, and width-only changes, report nothing.
            if (oldw != 0 && h - oldh < -100) {
                keyboardListener.onKeyboardShown(Math.abs(h - oldh));
            }
            if (oldw != 0 && h - oldh > 100) {
                keyboardListener.onKeyboardHidden(Math.abs(h - oldh));
            }
        }
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setSoftKeyBoardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
        this.keyboardListener = onSoftKeyboardListener;
    }

    public interface OnSoftKeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
