/*
 * A card view that inflates its own layout and runs two animations: an arrow that rotates without
 * end and an icon "shake" (a scale pulse plus a side-to-side move) that a Handler restarts three
 * seconds after each run ends. startAnimations only builds the animators, so it has to be called
 * before startRotation, stopRotation or startShakeAnimation. cancelAnimations clears pending
 * restarts and stops both animators. setCardType stores the type and derives the priority that
 * getPriority returns.
 */
package com.bridazo.test.main.freeupspace;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.bridazo.test.R;

public class FreeUpSpaceCardView extends PercentRelativeLayout {

    public TextView warningView;
    public AppCompatImageView iconView;
    public TextView titleView;
    public ImageView arrowView;
    public ImageView circleView;
    public String cardType;
    public int priority;
    public ObjectAnimator rotateAnimator;
    public AnimatorSet shakeAnimatorSet;
    /**
     * Created with the looper of the thread that builds the view; it queues only the delayed shake
     * restarts, so cancelAnimations can drop them all with one call.
     */
    public Handler handler = new Handler();

    public FreeUpSpaceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates the card layout and binds the child views; the three-argument
     * one leaves every view field null.
     */
    public FreeUpSpaceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_free_up_space_card, this);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        arrowView = findViewById(R.id.arrow);
        circleView = findViewById(R.id.circle);
        warningView = findViewById(R.id.warning);
    }

    /**
     * shakeAnimatorSet is null until startAnimations (through initShakeAnimator) has run.
     */
    public void startShakeAnimation() {
        shakeAnimatorSet.start();
    }

    public void cancelAnimations() {
        // Clearing the queue first means a restart already posted by onAnimationEnd cannot start
        // the shake again after this call.
        handler.removeCallbacksAndMessages(null);

        if (shakeAnimatorSet != null) {
            // Listeners go before cancel because cancel also fires onAnimationEnd, which would
            // post a new restart three seconds later.
            shakeAnimatorSet.removeAllListeners();
            shakeAnimatorSet.cancel();
        }

        if (rotateAnimator != null) {
            // Here cancel runs before the listeners go, so onAnimationCancel can still hide the
            // arrow and circle.
            rotateAnimator.cancel();
            rotateAnimator.removeAllListeners();
        }
    }

    public void startAnimations() {
        initRotationAnimator();
        initShakeAnimator();
    }

    public final void initRotationAnimator() {
        // One full turn every 1400 ms, repeated forever; FastOutSlowIn eases the start and end of
        // each turn.
        rotateAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 0, 360);
        rotateAnimator.setDuration(1400);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new FastOutSlowInInterpolator());
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // INVISIBLE rather than GONE in the cancel callback keeps the arrow and circle
                // space in the layout, so the card does not shift when rotation stops.
                arrowView.setVisibility(View.VISIBLE);
                circleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                arrowView.setVisibility(View.INVISIBLE);
                circleView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public final void initShakeAnimator() {
        // The icon grows to 110% and back over 800 ms, and the move lasts 400 ms. With
        // playTogether the set takes as long as its longest child, so one run is 800 ms and the
        // move fills only its first half.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 1, 1.1f, 1);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.setDuration(800);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(iconView, "scaleY", 1, 1.1f, 1);
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        scaleYAnimator.setDuration(800);

        // The move runs 0, -move, move, -move, move, 0, which is five segments of 80 ms each
        // within 400 ms.
        int move = getResources().getDimensionPixelOffset(R.dimen.free_up_space_icon_left_right_move);
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(iconView, "translationX", 0, -move, move, -move, move, 0);
        moveAnimator.setInterpolator(new FastOutSlowInInterpolator());
        moveAnimator.setDuration(400);

        shakeAnimatorSet = new AnimatorSet();
        shakeAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, moveAnimator);

        // Repeat the shake three seconds after each run ends.
        shakeAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each cycle is one 800 ms run followed by a 3000 ms gap. The restart goes through
                // the handler so cancelAnimations can remove it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shakeAnimatorSet.start();
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Both rotation calls need the animator from initRotationAnimator.
     */
    public void stopRotation() {
        rotateAnimator.cancel();
    }

    public void startRotation() {
        rotateAnimator.start();
    }

    /**
     * The title and the warning take turns; showWarning does the reverse, and INVISIBLE keeps the
     * hidden view's space.
     */
    public void showTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);

        warningView.setVisibility(View.INVISIBLE);
    }

    /**
     * For example "CARD_TYPE_DOWNLOADS" gives 60, and any type not listed gives 50. A null type
     * throws NullPointerException, because a switch on a String needs a non-null value.
     */
    public final void updatePriority(String cardType) {
        switch (cardType) {
            case "CARD_TYPE_BIG_FILES":
                priority = 100;
                break;
            case "CARD_TYPE_PHOTO_MANAGER":
                priority = 90;
                break;
            case "CARD_TYPE_NOTIFICATION_ORGANIZER":
                priority = 80;
                break;
            case "CARD_TYPE_DOWNLOADS":
                priority = 60;
                break;
            default:
                priority = 50;
                break;
        }
    }

    public String getCardType() {
        return cardType;
    }

    public int getPriority() {
        return priority;
    }

    public void showWarning(CharSequence warning) {
        warningView.setText(warning);
        warningView.setVisibility(View.VISIBLE);

        titleView.setVisibility(View.INVISIBLE);
    }

    public void setAction(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }

    /**
     * Setting the type here is the only path that updates priority, so the two stay in step.
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
        updatePriority(cardType);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }
}
