/*
 * Shows an unlock prompt for the stored pattern or PIN and reports the outcome to an
 * IdentifyListener. startVerifying reads the lock type from AppLockProvider and shows either the
 * pattern grid or the PIN keyboard with its indicator. The input listeners bound in
 * onFinishInflate compare each entry with the stored secret: a match shows the correct state and
 * calls onUnlocked 200 ms later, a miss shows the wrong state and shakes the titles. A
 * layout-change listener tracks orientation and rewrites the percent layout of the title and
 * unlock areas between a stacked portrait form and a side-by-side landscape form. The back key and
 * the top-left back view both call onBack.
 */
package com.bridazo.test.module.appprotect.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdentifyView extends RelativeLayout {
    public LockPatternView patternView;
    public PINKeyboardView pinKeyboardView;
    public PINIndicatorView pinIndicatorView;
    public TextView titleText;
    public TextView subtitleText;
    public Animation shakeAnimation;
    /**
     * Cached by refreshLockModeView so the shake animation's end handler knows whether to clear
     * the PIN indicator.
     */
    public int lockMode;
    public IdentifyListener listener;
    /**
     * Set by startVerifying and reset by stopVerifying; callers read it through isVerifying.
     */
    public AtomicBoolean verifying = new AtomicBoolean();
    public View titleArea;
    public View unlockArea;
    public int initOrientation;
    /**
     * -1 marks that no layout has happened yet; the first layout replaces it with a real
     * Configuration orientation.
     */
    public int lastOrientation = -1;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view; it carries the 200 ms success delay.
     */
    public Handler handler = new Handler();

    public IdentifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutListener();
    }

    public IdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutListener();
    }

    public final void initLayoutListener() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // On the first layout the starting orientation is only recorded; a portrait start
                // keeps the inflated layout, a landscape start switches to the side-by-side form.
                if (lastOrientation < 0) {
                    initOrientation = getResources().getConfiguration().orientation;

                    lastOrientation = initOrientation;

                    String info = "IdentityFloatWindow() FirstInit initOrientationCode = "
                            + initOrientation;

                    if (initOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        applyLandscapeLayout();
                    }
                    return;
                }
                // Every later layout goes through applyOrientationLayout, which acts only when the
                // orientation differs from the last one seen.
                applyOrientationLayout();
            }
        });
    }

    public final void applyOrientationLayout() {
        int orientation = getResources().getConfiguration().orientation;
        // setLayoutParams below requests another layout, which fires the listener again; because
        // lastOrientation is already updated, this check ends that round instead of looping.
        if (lastOrientation == orientation) {
            return;
        }
        lastOrientation = orientation;

        PercentRelativeLayout.LayoutParams layoutParams;
        PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo;

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                layoutParams = (PercentRelativeLayout.LayoutParams) titleArea.getLayoutParams();

                percentLayoutInfo = layoutParams.getPercentLayoutInfo();

                // Portrait stacks the areas: title takes the full width and 39% of the height, the
                // unlock area the remaining 61% (0.39 + 0.61 = 1.0).
                percentLayoutInfo.widthPercent = 1f;
                percentLayoutInfo.heightPercent = 0.39f;
                // Zeroing the margin undoes the 11.13% top margin that landscape sets on the
                // title.
                percentLayoutInfo.topMarginPercent = 0.0f;

                titleArea.setLayoutParams(layoutParams);

                layoutParams = (PercentRelativeLayout.LayoutParams) unlockArea.getLayoutParams();

                percentLayoutInfo = layoutParams.getPercentLayoutInfo();

                percentLayoutInfo.widthPercent = 1.0f;
                percentLayoutInfo.heightPercent = 0.61f;
                // Likewise clears the 48% left margin from landscape so the unlock area sits under
                // the title again.
                percentLayoutInfo.leftMarginPercent = 0.0f;

                unlockArea.setLayoutParams(layoutParams);
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                applyLandscapeLayout();
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void applyLandscapeLayout() {
        PercentRelativeLayout.LayoutParams layoutParams;
        PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo;

        layoutParams = (PercentRelativeLayout.LayoutParams) titleArea.getLayoutParams();

        percentLayoutInfo = layoutParams.getPercentLayoutInfo();

        // Title gets the left half, 77.74% tall with an 11.13% top margin, which leaves the same
        // 11.13% below and centres it vertically (0.1113 * 2 + 0.7774 = 1.0).
        percentLayoutInfo.widthPercent = 0.5f;
        percentLayoutInfo.heightPercent = 0.7774f;
        percentLayoutInfo.topMarginPercent = 0.1113f;

        titleArea.setLayoutParams(layoutParams);

        layoutParams = (PercentRelativeLayout.LayoutParams) unlockArea.getLayoutParams();

        percentLayoutInfo = layoutParams.getPercentLayoutInfo();

        percentLayoutInfo.widthPercent = 0.5f;
        percentLayoutInfo.heightPercent = 1.0f;
        // The unlock area is half wide and full height, starting at 48%, so it spans 0.48 to 0.98
        // and overlaps the title column by 2%.
        percentLayoutInfo.leftMarginPercent = 0.48f;

        unlockArea.setLayoutParams(layoutParams);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        titleText = findViewById(R.id.identity_title_text);
        subtitleText = findViewById(R.id.identity_subtitle_text);

        patternView = findViewById(R.id.gesture_unlock_pattern_view);
        pinIndicatorView = findViewById(R.id.pin_indicator_normal_view);

        pinKeyboardView = findViewById(R.id.pin_keyboard_normal_view);

        // The pattern lines are white at alpha 179 of 255, about 70% opaque.
        patternView.setLineColor(Color.argb(179, 0xff, 0xff, 0xff));

        findViewById(R.id.identity_top_left_back_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        // Needs patternView, pinKeyboardView and pinIndicatorView to be looked up first, since it
        // binds listeners on all three.
        bindInputListeners();

        // These must be set before the first layout pass, because the layout listener resizes
        // them.
        titleArea = findViewById(R.id.identity_title_area);
        unlockArea = findViewById(R.id.unlock_area);
    }

    public boolean isVerifying() {
        return verifying.get();
    }

    public void stopVerifying() {
        verifying.set(false);
    }

    public void startVerifying() {
        // The flag is set before refreshing, and the lock type is re-read on each call so a
        // changed setting applies on the next prompt.
        verifying.set(true);
        refreshLockModeView();
    }

    public void setOnIdentitySuccessListener(IdentifyListener listener) {
        this.listener = listener;
    }

    public void refreshLockModeView() {
        lockMode = AppLockProvider.getLockType();
        // 101 = pattern lock, 102 = PIN lock
        switch (lockMode) {
            case 101: {
                patternView.setVisibility(View.VISIBLE);
                pinKeyboardView.setVisibility(View.INVISIBLE);
                pinIndicatorView.setVisibility(View.INVISIBLE);

                // Passes the stored hidden-path setting on to the pattern view.
                if (AppLockProvider.isPatternPathHidden()) {
                    patternView.setPathHide(true);
                } else {
                    patternView.setPathHide(false);
                }

                titleText.setText(getResources().getString(R.string.app_lock_self_lock_pattern_title_text));
                subtitleText.setText(getResources().getString(R.string.app_lock_self_lock_pattern_subtitle_text));
                break;
            }
            case 102: {
                patternView.setVisibility(View.INVISIBLE);
                pinKeyboardView.setVisibility(View.VISIBLE);
                pinIndicatorView.setVisibility(View.VISIBLE);
                // Clears digits left from an earlier attempt before the PIN prompt is shown.
                pinIndicatorView.clear();

                titleText.setText(getResources().getString(R.string.app_lock_self_lock_pin_title_text));
                subtitleText.setText(getResources().getString(R.string.app_lock_self_lock_pin_subtitle_text));
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void bindInputListeners() {
        // Display states: 2 = correct, 3 = wrong
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int matchedNodeNum, String selectedNodes) {
                // Patterns shorter than 4 nodes are rejected without comparison; the shake plays
                // only if at least one node was touched, so 3 nodes shakes but 0 nodes only shows
                // the wrong state.
                if (matchedNodeNum < 4) {
                    patternView.setDrawCode(3);
                    if (matchedNodeNum > 0) {
                        startShakeAnimation();
                    }
                } else {
                    // The selected nodes string is compared as a whole with the stored pattern
                    // password.
                    if (selectedNodes.equals(AppLockProvider.getPatternPassword())) {
                        patternView.setDrawCode(2);
                        // The 200 ms delay keeps the correct state on screen before the listener
                        // is told.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyUnlockSucceeded();
                            }
                        }, 200);
                    } else {
                        patternView.setDrawCode(3);
                        startShakeAnimation();
                    }
                }
            }
        });

        pinKeyboardView.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int value) {
                // Non-negative values are digits to append; any negative value deletes the last
                // digit.
                if (value >= 0) {
                    pinIndicatorView.appendDigit(value);
                } else {
                    pinIndicatorView.deleteDigit();
                }
            }
        });

        pinIndicatorView.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
            @Override
            public void onPinFinished(String pin) {
                // On a match, the indicator is cleared only after the listener has been notified,
                // so the correct state stays visible until then.
                if (pin.equals(AppLockProvider.getPinPassword())) {
                    pinIndicatorView.setDisplayMode(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyUnlockSucceeded();
                            pinIndicatorView.clear();
                        }
                    }, 200);
                } else {
                    // A wrong PIN is not cleared here; the shake animation's end handler clears it
                    // while in PIN mode.
                    pinIndicatorView.setDisplayMode(3);
                    startShakeAnimation();
                }
            }
        });
    }

    public final void notifyUnlockSucceeded() {
        if (listener != null) {
            listener.onUnlocked();
        }
    }

    public final void startShakeAnimation() {
        // Loaded once and reused, with a single listener, for every later shake of both text
        // views.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(HSApplication.getContext(), R.anim.left_right_shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the PIN prompt is reset after a shake; the pattern view keeps its wrong
                    // state.
                    if (lockMode == 102) {
                        pinIndicatorView.clear();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        titleText.startAnimation(shakeAnimation);
        subtitleText.startAnimation(shakeAnimation);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both press and release so it does not propagate; onBack fires only
        // on release, giving one call per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                listener.onBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface IdentifyListener {
        void onUnlocked();

        void onBack();
    }

}
