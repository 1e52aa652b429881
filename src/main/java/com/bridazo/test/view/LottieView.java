package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * A Lottie animation view that loads its animation from the app's assets and shows nothing, rather
 * than failing, when the asset can't be read.
 */
public class LottieView extends LottieAnimationView {
    public LottieView(Context context) {
        super(context);
        setFailureListener(error -> error.printStackTrace());
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFailureListener(error -> error.printStackTrace());
    }

    public void loadAnimation(Context context, String assetPath) {
        setAnimation(assetPath);
    }

    public void setAnimation(String assetPath, String imagesFolder) {
        setImageAssetsFolder(imagesFolder);
        setAnimation(assetPath);
    }

    public void playAnimation(boolean loop) {
        setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
        playAnimation();
    }

    /** Runs onEnd each time the animation ends. */
    public void setListener(Runnable onEnd) {
        addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
    }
}
