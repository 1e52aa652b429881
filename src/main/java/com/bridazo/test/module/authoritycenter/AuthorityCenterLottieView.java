/*
 * An animated button whose visibility and playback follow AuthorityCenterUtils' missing-permission
 * count. bind stores the visibility check and the tap action, then calls refresh. refresh shows
 * the view only while the count is above zero. It plays the looping animation only when the check
 * also reports the page visible.
 */
package com.bridazo.test.module.authoritycenter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;

/**
 * The home page's entrance to the authority center: shown while permissions are missing, and
 * animated while its page is in view. A tap opens the center.
 */
public class AuthorityCenterLottieView extends LottieAnimationView {
    public interface VisibilityChecker {
        boolean isVisible();
    }

    public VisibilityChecker visibilityChecker;

    public AuthorityCenterLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimation("lottie/authority_center.json");
        setRepeatCount(LottieDrawable.INFINITE);
    }

    public void bind(Activity activity, VisibilityChecker checker) {
        visibilityChecker = checker;
        setOnClickListener(v -> CleanPageLauncher.openPermissionCenter(activity));
        refresh();
    }

    public void refresh() {
        boolean missing = AuthorityCenterUtils.getMissingCount() > 0;
        setVisibility(missing ? VISIBLE : GONE);
        // Before bind there is no checker, so the animation stays paused.
        if (missing && visibilityChecker != null && visibilityChecker.isVisible()) {
            playAnimation();
        } else {
            pauseAnimation();
        }
    }

    public void reset() {
        cancelAnimation();
        // Rewinds to the first frame after stopping.
        setProgress(0f);
    }
}
