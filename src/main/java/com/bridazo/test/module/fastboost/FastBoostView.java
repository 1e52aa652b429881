/*
 * Runs a one-shot boost sequence: a spinning fan animation, then a check mark, then a result card
 * that can hold an ad. startBoost inflates the layout and queues the intro. The card is revealed
 * only after both a 3 s delay and a posted message have arrived. revealCard then starts a chain of
 * animators linked through the nested listener classes, each holding the one before it to reach
 * this view. The state field moves from 0 to 1 to 2. Every step checks isInactive, so once cleanup
 * sets state 2 the rest of the chain stops. The close button or a native ad click fades the card
 * out and reports onFinish.
 */
package com.bridazo.test.module.fastboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AdLayoutConfig;
import com.drabevik.max.cleaner.booster.support.AdPreloader2;
import com.drabevik.max.cleaner.booster.support.AutoSwitchAd;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.NativeAdManager;
import com.drabevik.max.cleaner.booster.support.NativeAd;
import com.drabevik.max.cleaner.booster.support.NativeAdCallback;
import com.bridazo.test.R;

public class FastBoostView extends RelativeLayout {

    /**
     * Chosen once in startBoost. When true, the done page always uses a native ad; otherwise
     * showDonePage picks between an express and a native ad.
     */
    public boolean useNativeAd;
    public String fromType;

    /**
     * 0 means not started, 1 means running, and 2 means cleaned up. startBoost only moves it from
     * 0 to 1, and cleanup only moves it from 1 to 2.
     */
    public int state = 0;
    public Context context;

    public AutoSwitchAd expressAd;
    public NativeAd nativeAd;
    public AdClickListener adClickListener;
    public ViewGroup animationLayout;
    public ViewGroup rotateLayout;
    public ImageView outerFan;
    public ImageView innerFan;
    public ImageView innerCircle;
    public ImageView innerBackground;
    public CheckMarkAnimationView checkMark;
    public BoostListener listener;
    /**
     * Becomes true when the card is revealed. From then on, back or menu key releases are reported
     * to the listener.
     */
    public boolean canFinish;
    public ViewGroup cardLayout;
    public ViewGroup cardContentLayout;
    public TextView subMessage;
    /**
     * Bound to the looper of the thread that creates the view. Every timed step and posted message
     * runs there in order, and cleanup clears them all at once.
     */
    public Handler handler = new Handler();
    public CharSequence message;
    /**
     * Together with cardDelayElapsed, this forms a two-part gate: the card is shown only after
     * both the first message and the 3 s delay.
     */
    public boolean messageSet;
    public boolean cardDelayElapsed;

    public FastBoostView(Context context) {
        super(context);
        this.context = context;
    }

    public FastBoostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FastBoostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The close button takes the same exit as an ad click, minus the ad callback.
     */
    private void onCloseClicked(View view) {
        fadeOutCard();
    }

    private void runIntro() {
        startIntroAnimation();
    }

    /**
     * Only the first message counts. One that arrives before startBoost or after cleanup is
     * dropped without setting messageSet. For example, a message posted at launch waits for the 3
     * s delay, while a delay that ends first waits for the message.
     */
    private void showMessage(CharSequence message) {
        if (messageSet) {
            return;
        }

        if (isInactive()) {
            return;
        }

        messageSet = true;
        this.message = message;

        if (cardDelayElapsed) {
            revealCard();
        }
    }

    /**
     * The other half of the gate: whichever of showMessage and this method runs second calls
     * revealCard.
     */
    private void onCardDelayElapsed() {
        cardDelayElapsed = true;

        if (messageSet) {
            revealCard();
        }
    }

    /**
     * Fallback posted at 12 s. It lets the card appear even when no message ever comes, and an
     * empty message later hides the sub-message line.
     */
    private void clearMessage() {
        postMessage("");
    }

    /**
     * As f goes from 0 to 1, the inner fan shrinks to half size while fading out. For example, f =
     * 0.5 gives scale 0.75 and alpha 0.5.
     */
    private void updateInnerFan(ValueAnimator valueAnimator) {
        float f = (Float) valueAnimator.getAnimatedValue();
        innerFan.setScaleX(1f - 0.5f * f);
        innerFan.setScaleY(1f - 0.5f * f);
        innerFan.setAlpha(1f - f);
    }

    /**
     * The outer fan grows by up to 10% while fading out, so f = 1 gives scale 1.1 and alpha 0.
     */
    private void updateOuterFan(ValueAnimator valueAnimator) {
        float f = (Float) valueAnimator.getAnimatedValue();
        outerFan.setScaleX(1f + 0.1f * f);
        outerFan.setScaleY(1f + 0.1f * f);
        outerFan.setAlpha(1f - f);
    }


    public final void notifyFinished() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * It is reached after canFinish has been set, so when express ads are enabled, a preloaded
     * express ad is used if one is available and a native ad otherwise.
     */
    public final void showDonePage() {
        AnalyticsTracker.logSimpleEvent("Widget_OneTapBoost_Donepage_Viewed");
        if (useNativeAd) {
            showNativeAd();
        } else if (canFinish) {
            if (AdPreloader2.getAvailableCount("BoostWidget") > 0) {
                showExpressAd();
            } else {
                showNativeAd();
            }
        }
    }

    /**
     * True before startBoost and after cleanup. It is synchronized on the view, like the methods
     * that change state.
     */
    public synchronized boolean isInactive() {
        return state == 0 || state == 2;
    }

    /**
     * The event is always passed on to super; it is only reported to the listener once the card
     * has been shown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                if (canFinish && listener != null) {
                    listener.onBack();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Single use: calls made after the first one return without doing anything. One express ad is
     * preloaded early so that it may be ready by the time the card appears.
     */
    public synchronized void startBoost(String from, CharSequence boostTitle, CharSequence endMessage, BoostListener listener) {
        if (state != 0) {
            return;
        }
        state = 1;
        fromType = from;
        this.listener = listener;

        AdPreloader2.preload("BoostWidget", 1);

        // The layout is inflated without a parent and then added, so all the findViewById lookups
        // below search this view's new child tree.
        View contentView = RelativeLayout.inflate(getContext(), R.layout.activity_one_tap_boost, null);
        addView(contentView);

        findViewById(R.id.one_tap_boost_close).setOnClickListener(this::onCloseClicked);

        animationLayout = findViewById(R.id.one_tap_boost_animation_layout);
        rotateLayout = findViewById(R.id.one_tap_boost_rotate_layout);
        outerFan = findViewById(R.id.one_tap_boost_outer_fan);
        innerFan = findViewById(R.id.one_tap_boost_inner_fan);
        innerCircle = findViewById(R.id.one_tap_boost_inner_circle);
        innerBackground = findViewById(R.id.one_tap_boost_inner_background);
        checkMark = findViewById(R.id.one_tap_boost_inner_check_mark);
        cardLayout = findViewById(R.id.one_tap_boost_card_layout);
        subMessage = findViewById(R.id.one_tap_boost_card_sub_message);
        cardContentLayout = findViewById(R.id.one_tap_boost_card_content_layout);

        innerFan.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.one_tap_boost_inner_fan));
        innerCircle.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.one_tap_boost_inner_circle));
        innerBackground.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.one_tap_boost_inner_background));

        ((TextView) findViewById(R.id.one_tap_boost_card_title)).setText(boostTitle);
        ((TextView) findViewById(R.id.one_tap_boost_card_main_message)).setText(endMessage);

        // The ad type is fixed here for the whole boost.
        useNativeAd = !NativeAdManager.getInstance().isExpressAdEnabled();

        AnalyticsTracker.logEvent("OneTapBoost_Anim_Start", "From", from);

        // Queued with post, so the intro starts in a later message-loop turn instead of inside
        // startBoost.
        post(this::runIntro);
    }

    /**
     * Removing every queued handler callback drops the pending card delay, the fallback message
     * and the card slide. Animators that are already running still end, but each of their
     * listeners sees isInactive and stops the chain.
     */
    public synchronized void cleanup() {
        if (state != 1) {
            return;
        }

        state = 2;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (rotateLayout != null) {
            rotateLayout.animate().cancel();
        }

        if (expressAd != null) {
            expressAd.release();
            expressAd = null;
        }

        if (nativeAd != null) {
            nativeAd.release();
        }
    }

    /**
     * Going through the handler keeps showMessage on the same thread as the timed gate steps, so
     * messageSet and cardDelayElapsed are never changed concurrently from that path.
     */
    public void postMessage(@Nullable CharSequence message) {
        handler.post(() -> showMessage(message));
    }

    /**
     * Does nothing after cleanup. It counts a show for the placement before building the view,
     * then replaces the card content with the express ad at 235 dp tall.
     */
    public final void showExpressAd() {
        if (state == 2) {
            return;
        }

        AdPreloader2.increaseShowCount("BoostWidget");

        expressAd = new AutoSwitchAd(getContext(), "BoostWidget", false);
        AdLayoutConfig layoutConfig = new AdLayoutConfig(R.layout.acb_expressad_native_layout);
        layoutConfig.setSubtitleId(R.id.ad_subtitle);
        layoutConfig.setTitleId(R.id.ad_title);
        layoutConfig.setIconId(R.id.ad_icon);
        layoutConfig.setActionButtonId(R.id.ad_call_to_action);
        layoutConfig.setCoverImageId(R.id.ad_cover_img);
        layoutConfig.setCornerId(R.id.ad_conner);
        expressAd.setCustomLayout(layoutConfig);
        expressAd.setAutoSwitchAd(3);
        expressAd.setExpressAdViewListener(new AutoSwitchAd.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                AnalyticsTracker.logSimpleEvent("Widget_OneTapBoost_Ad_Viewed");
            }

            @Override
            public void onAdClicked() {
                AnalyticsTracker.logSimpleEvent("Widget_OneTapBoost_Ad_Clicked");
            }
        });

        cardContentLayout.removeAllViews();
        cardContentLayout.addView(expressAd, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(235));
    }

    public synchronized void setAdListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }


    /**
     * If the manager has no native ad, the card keeps its existing content. The ad is stored
     * before the banner check so that cleanup can release it even when no view was created.
     */
    public final void showNativeAd() {
        if (state == 2) {
            return;
        }

        NativeAd nativeAd = NativeAdManager.getInstance().getNativeAd();
        if (nativeAd == null) {
            return;
        }

        View bannerView = nativeAd.createAdView(new NativeAdCallback() {
            @Override
            public String getPlacement() {
                return fromType + "_FastBoost";
            }

            @Override
            public void onAdClicked(String id) {
                synchronized (FastBoostView.class) {
                    if (adClickListener != null) {
                        adClickListener.onAdClicked();
                    }
                }
                // After a click, the card fades and onFinish fires, so the host gets onAdClicked
                // first and then onFinish.
                fadeOutCard();
            }
        });
        this.nativeAd = nativeAd;

        if (bannerView == null) {
            return;
        }

        cardContentLayout.removeAllViews();
        cardContentLayout.addView(bannerView);
    }

    /**
     * Scales and fades the animation layout in over 280 ms, then starts a long spin: -100000° over
     * 20 s averages 5000°/s, about 14 turns per second. revealCard cancels the spin before it
     * ends.
     */
    public final void startIntroAnimation() {
        animationLayout.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setInterpolator(PathInterpolatorCompat.create(0.11f, 0, 0.35f, 1f))
                .setDuration(280)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isInactive()) {
                            return;
                        }

                        rotateLayout.animate()
                                .rotation(-100000)
                                .setDuration(20000)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .start();
                    }
                })
                .start();

        // The card cannot appear earlier than 3 s. The empty message at 12 s is the latest point
        // at which the gate can open.
        handler.postDelayed(this::onCardDelayElapsed, 3000);
        handler.postDelayed(this::clearMessage, 12000);
    }

    /**
     * Fades the card over 195 ms and then calls onFinish. When inactive, the listener is never
     * told.
     */
    public final void fadeOutCard() {
        if (isInactive()) {
            return;
        }

        cardLayout.animate()
                .alpha(0)
                .setDuration(195)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notifyFinished();
                    }
                })
                .start();
    }

    /**
     * Runs the reveal chain: the outer fan fades over 160 ms, then the spin stops, the inner
     * circle shrinks, and the inner fan fades over 120 ms. The check mark is drawn over 240 ms,
     * the card is filled after a handler post, and 320 ms later the check mark shrinks over 280
     * ms. Finally the card settles over 400 ms after a 120 ms delay, about 1.6 s in total.
     */
    public final void revealCard() {
        if (isInactive()) {
            return;
        }

        final ValueAnimator showFanAnimator = ValueAnimator.ofFloat(0f, 1f);
        showFanAnimator.setInterpolator(new LinearInterpolator());
        showFanAnimator.setDuration(120);
        showFanAnimator.addUpdateListener(this::updateInnerFan);
        showFanAnimator.addListener(new CheckMarkListener(this));

        ValueAnimator showCheckMarkAnimator = ValueAnimator.ofFloat(0f, 1f);
        showCheckMarkAnimator.setInterpolator(new LinearInterpolator());
        showCheckMarkAnimator.setDuration(160);
        showCheckMarkAnimator.addUpdateListener(this::updateOuterFan);
        showCheckMarkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isInactive()) {
                    return;
                }

                animationLayout.animate().cancel();
                rotateLayout.animate().cancel();
                innerCircle.animate()
                        .scaleX(0.5f)
                        .scaleY(0.5f)
                        .alpha(0)
                        .setDuration(120)
                        .start();
                showFanAnimator.start();
            }
        });
        showCheckMarkAnimator.start();
    }

    /**
     * Starts when the inner fan has faded. It drives the check mark's progress from 0 to 1 over
     * 240 ms and hands the end of that animation to CardRevealListener.
     */
    public static class CheckMarkListener extends AnimatorListenerAdapter {

        private final FastBoostView view;

        public CheckMarkListener(FastBoostView view) {
            this.view = view;
        }

        private void updateCheckMark(ValueAnimator valueAnimator) {
            float f = (Float) valueAnimator.getAnimatedValue();
            view.checkMark.setProgress(f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (view.isInactive()) {
                return;
            }

            ValueAnimator showMessageAnimator = ValueAnimator.ofFloat(0f, 1f);
            showMessageAnimator.setDuration(240);
            showMessageAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0, 0.2f, 0.1f));
            showMessageAnimator.addListener(new CardRevealListener(this));
            showMessageAnimator.addUpdateListener(this::updateCheckMark);
            showMessageAnimator.start();
        }
    }

    /**
     * Makes the check mark visible as its drawing begins. When the drawing ends, it queues the
     * card setup on the handler.
     */
    public static class CardRevealListener extends AnimatorListenerAdapter {

        private final CheckMarkListener checkMarkListener;

        public CardRevealListener(CheckMarkListener checkMarkListener) {
            this.checkMarkListener = checkMarkListener;
        }

        /**
         * Driven from 1 to 0 by slideCard, so the check mark and its background shrink and fade
         * away together.
         */
        private void updateCardAlpha(ValueAnimator valueAnimator) {
            float f = (Float) valueAnimator.getAnimatedValue();
            checkMarkListener.view.checkMark.setAlpha(f);
            checkMarkListener.view.checkMark.setScaleX(f);
            checkMarkListener.view.checkMark.setScaleY(f);
            checkMarkListener.view.innerBackground.setAlpha(f);
            checkMarkListener.view.innerBackground.setScaleX(f);
            checkMarkListener.view.innerBackground.setScaleY(f);
        }

        /**
         * The card starts at 1.2 scale so that the later animation to 1 shrinks it into place.
         * canFinish is set before showDonePage and before the listener is told.
         */
        private void onCardRevealed() {
            if (checkMarkListener.view.isInactive()) {
                return;
            }

            checkMarkListener.view.cardLayout.setScaleX(1.2f);
            checkMarkListener.view.cardLayout.setScaleY(1.2f);

            checkMarkListener.view.canFinish = true;
            checkMarkListener.view.showDonePage();

            if (checkMarkListener.view.listener != null) {
                checkMarkListener.view.listener.onCardShown();
            }

            if (!TextUtils.isEmpty(checkMarkListener.view.message)) {
                checkMarkListener.view.subMessage.setText(checkMarkListener.view.message);
            } else {
                checkMarkListener.view.subMessage.setVisibility(GONE);
            }

            long now = System.currentTimeMillis();
            // now is read just before this line, so the subtracted time is about 0. The max keeps
            // the delay at 0 or more, which leaves roughly 320 ms before the slide starts.
            checkMarkListener.view.handler.postDelayed(this::slideCard, Math.max(0, 320 - (System.currentTimeMillis() - now)));

            AnalyticsTracker.logEvent("PromoteCardViewed", "from", checkMarkListener.view.fromType);
            AnalyticsTracker.logEvent("OneTapBoost_Card_Viewed", "From", checkMarkListener.view.fromType);
        }

        /**
         * Stopped by cleanup either here, through the inactive check, or earlier, by removing the
         * queued callback.
         */
        private void slideCard() {
            if (checkMarkListener.view.isInactive()) {
                return;
            }

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
            valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.61f, 0, 0.83f, 1f));
            valueAnimator.setDuration(280);
            valueAnimator.addUpdateListener(this::updateCardAlpha);
            valueAnimator.addListener(new CardSlideListener(this));
            valueAnimator.start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (checkMarkListener.view.isInactive()) {
                return;
            }

            checkMarkListener.view.handler.post(this::onCardRevealed);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            checkMarkListener.view.checkMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Once the check mark has shrunk away, this settles the card at full size and alpha over 400
     * ms after a 120 ms delay.
     */
    public static class CardSlideListener extends AnimatorListenerAdapter {

        private final CardRevealListener reveal;

        public CardSlideListener(CardRevealListener showMessageAnimator) {
            this.reveal = showMessageAnimator;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (reveal.checkMarkListener.view.isInactive()) {
                return;
            }

            reveal.checkMarkListener.view.cardLayout.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setInterpolator(PathInterpolatorCompat.create(0.12f, 0, 0.35f, 1f))
                    .setDuration(400)
                    .setStartDelay(120)
                    .setListener(new CardHideListener(this))
                    .start();

        }

    }

    /**
     * Hides the spinner area once the card has settled. It has no inactive check, so it also runs
     * after cleanup.
     */
    public static class CardHideListener extends AnimatorListenerAdapter {

        private final CardSlideListener slide;

        public CardHideListener(CardSlideListener slide) {
            this.slide = slide;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            slide.reveal.checkMarkListener.view.animationLayout.setVisibility(GONE);
        }
    }

    /**
     * Called when a native ad on the card is clicked, just before the card fades out.
     */
    public interface AdClickListener {
        void onAdClicked();
    }

    /**
     * onCardShown fires when the card is filled, onFinish after the card fade, and onBack on a
     * back or menu key release once the card is shown.
     */
    public interface BoostListener {
        void onCardShown();

        void onFinish();

        void onBack();
    }

}
