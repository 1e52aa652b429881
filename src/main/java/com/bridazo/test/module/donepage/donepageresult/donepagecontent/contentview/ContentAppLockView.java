package com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.drabevik.max.cleaner.booster.support.ContentViewListener;
import com.drabevik.max.cleaner.booster.support.NativeAdView;
import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

/**
 * Native-ad content view for the app-lock layout. The constructors inflate it and look up its
 * children, and the NativeAdView methods fill in text, the ad view and the click handler.
 * initViews() then animates the sections in, starts the button flash and notifies the listener.
 * release() stops the flash and blocks any later animation work.
 */
public class ContentAppLockView extends RelativeLayout implements NativeAdView {

    public View topContainer;
    public View iconContainer;
    public View bottomContainer;
    public AppCompatImageView primaryView;
    public AppCompatImageView iconView;
    public TextView titleView;
    public TextView contentBody;
    public FlashButton actionButton;
    public FrameLayout primaryViewContainer;

    public ContentViewListener contentListener;
    /**
     * Set by release(). It is checked both before the animation starts and when it ends, so a run
     * that ends after release leaves the views and the listener alone.
     */
    public boolean released;

    public ContentAppLockView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public ContentAppLockView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public AppCompatImageView getIconView() {
        return iconView;
    }

    @Override
    public AppCompatImageView getPrimaryView() {
        return primaryView;
    }

    @Override
    public void initViews() {
        if (released) {
            return;
        }
        ObjectAnimator topContentTranslationY = ObjectAnimator.ofFloat(topContainer, "translationY", 90, 0);
        ObjectAnimator topContentAlpha = ObjectAnimator.ofFloat(topContainer, "alpha", 0, 1);
        ObjectAnimator iconScaleXAnim = ObjectAnimator.ofFloat(iconContainer, "scaleX", 0.3f, 1f);
        ObjectAnimator iconScaleYAnim = ObjectAnimator.ofFloat(iconContainer, "scaleY", 0.3f, 1f);
        ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(iconContainer, "alpha", 0, 1);
        ObjectAnimator bottomAlphaAnim = ObjectAnimator.ofFloat(bottomContainer, "alpha", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearOutSlowInInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(topContentTranslationY, topContentAlpha, iconScaleXAnim, iconScaleYAnim, iconAlpha, bottomAlphaAnim);
        animatorSet.setStartDelay(280);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (released) {
                    return;
                }
                topContainer.setTranslationY(0);
                topContainer.setAlpha(1);
                iconContainer.setScaleX(1);
                iconContainer.setScaleY(1);
                iconContainer.setAlpha(1);
                bottomContainer.setAlpha(1);
                // The button flashes with a repeat count of 10 only after the sections are in
                // place, and the listener is told last.
                actionButton.setRepeatCount(10);
                actionButton.startFlash();
                if (contentListener != null) {
                    contentListener.onAnimationEnd();
                }
            }
        });
        animatorSet.start();
    }

    @Override
    public void setAdView(View adView) {
        primaryViewContainer.addView(adView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Inflates the layout into this view, so every lookup below searches its children; it runs
     * from both constructors.
     */
    public final void initViews(Context context) {
        View.inflate(context, R.layout.promote_content_applock_view, this);
        topContainer = findViewById(R.id.promote_charging_content_top_container);
        iconContainer = findViewById(R.id.promote_charging_icon_container);
        bottomContainer = findViewById(R.id.promote_charging_bottom_container);
        primaryView = findViewById(R.id.primary_view);
        iconView = findViewById(R.id.icon_view);
        titleView = findViewById(R.id.promote_charging_title);
        contentBody = findViewById(R.id.promote_charging_content);
        actionButton = findViewById(R.id.promote_charging_button);
        primaryViewContainer = findViewById(R.id.primary_view_container);
        findViewById(R.id.promote_charging_tip);
        // From Lollipop on the button uses the medium sans-serif family; older versions fall back
        // to plain sans-serif.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            actionButton.setTypeface(Typeface.SANS_SERIF);
        }

    }

    @Override
    public void release() {
        released = true;
        actionButton.stopFlash();
    }

    @Override
    public void setActiveClickListener(OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setContentAction(CharSequence content) {
        actionButton.setText(content);
    }

    @Override
    public void setContentBody(CharSequence content) {
        contentBody.setText(content);
    }

    /**
     * Must be set before the animation ends, or onAnimationEnd is not delivered for this run.
     */
    public void setContentListener(ContentViewListener contentListener) {
        this.contentListener = contentListener;
    }

    @Override
    public void setContentTitle(CharSequence content) {
        titleView.setText(content);
    }
}
