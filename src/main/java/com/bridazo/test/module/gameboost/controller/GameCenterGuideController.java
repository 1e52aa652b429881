/*
 * Shows a touch-blocking guide overlay, inflated from a ViewStub on first use, that points a
 * finger at an on-screen anchor to prompt adding a game, boosting one or creating a game-box
 * shortcut. The three guide entry points check GameBoostGames flags, record the guide as shown,
 * reject anchors whose window y lies outside [minY, maxY], then fill the overlay and call fadeIn.
 * Positions are set in a one-shot global layout listener because they need measured view sizes.
 * The status field forms a small state machine: fadeIn starts only from hidden and hideAnimated
 * only from showing, with animator callbacks passing through the fading states.
 */
package com.bridazo.test.module.gameboost.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageView;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.GameBoostGames;
import com.drabevik.max.cleaner.booster.support.GameBoxShortcut;
import com.drabevik.max.cleaner.booster.support.ImageUriLoader;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.bridazo.test.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class is to provide related info to guide user for boosting games.
 */

public class GameCenterGuideController {
    /**
     * Limits status values to the four constants below at compile time; with SOURCE retention it
     * leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_FADING_OUT, STATUS_FADING_IN, STATUS_SHOWING, STATUS_HIDE})
    public @interface MaskStatus {
    }
    /**
     * Written only by animator callbacks and read by fadeIn and hideAnimated to keep two fades
     * from overlapping.
     */
    public int status = STATUS_HIDE;
    /**
     * Inflated at most once, through ensureInflated; a ViewStub cannot be inflated a second time.
     */
    public ViewStub maskStub;
    /**
     * This and the view fields below stay null until ensureInflated runs.
     */
    public View guideMaskView;
    /**
     * When true, the overlay gets a rounded background and the app-name width uses 18dp side
     * margins instead of 13dp.
     */
    public boolean withCorner;
    public AppCompatImageView gameIconImage;
    public View gameIconLayout;
    public View gameBoxGuideLayout;
    public TextView fingerCompanionText;
    public View guideFingerImage;
    public View iKnowButton;
    public boolean inflated;
    public Activity activity;
    public float maxY;
    public float minY;
    public String packageName;

    private static final int STATUS_HIDE = 0;
    private static final int STATUS_FADING_OUT = 1;
    private static final int STATUS_SHOWING = 2;
    private static final int STATUS_FADING_IN = 3;


    /**
     * Only stores its arguments; no view is inflated until a guide is first shown.
     */
    public GameCenterGuideController(Activity activity, ViewStub maskStub, String packageName, float minY, float maxY, boolean withCorner) {
        this.maskStub = maskStub;
        this.activity = activity;
        this.withCorner = withCorner;
        this.minY = minY;
        this.maxY = maxY;
        this.packageName = packageName;
    }

    /**
     * Runs only while no games exist, and marks the add guide shown before the null and range
     * checks, so an anchor at y 150 with minY 200 still uses up the guide without showing it.
     */
    public void showAddGameGuide(View anchorView) {
        if(GameBoostGames.hasGames())
            return;
        GameBoostGames.setAddGuideShown();
        if (anchorView == null) {
            return;
        }
        int[] viewLocation = new int[2];
        anchorView.getLocationInWindow(viewLocation);
        if (viewLocation[1] < minY || viewLocation[1] > maxY) {
            return;
        }
        showGuideBubble(viewLocation[0], viewLocation[1], activity.getResources().getString(R.string.text_add), activity.getResources().getString(R.string.click_add_game), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAnimated();
                GameBoostGames.showAddGame(activity, "MainMask");
                GameBoostGames.setAddClicked();
                AnalyticsTracker.logEvent("GameBoost_" + packageName + "_AddGame_Clicked", "entrance", "Mongo");
            }
        });
        // Set after showGuideBubble because that call inflates the overlay; gameIconImage is null
        // before the first inflation.
        gameIconImage.setImageResource(R.drawable.game_boost_add_item);
        // The add guide offers only the icon as a target, with no dismiss button.
        iKnowButton.setVisibility(View.GONE);
    }

    /**
     * Needs at least one game, the boost guide allowed, and no game boosted yet; like the add
     * guide, it is marked shown before the anchor is checked.
     */
    public void showBoostGameGuide(View anchorView, String appName, String iconUrl) {
        if(!GameBoostGames.hasGames())
            return;
        if(!GameBoostGames.shouldShowBoostGuide())
            return;
        if(GameBoostGames.isGameBoosted())
            return;

        GameBoostGames.setBoostGuideShown();
       
        if (anchorView == null) {
            return;
        }
        int[] viewLocation = new int[2];
        anchorView.getLocationInWindow(viewLocation);
        if (viewLocation[1] < minY || viewLocation[1] > maxY) {
            return;
        }
        showGuideBubble(viewLocation[0], viewLocation[1], appName, activity.getResources().getString(R.string.click_boost_game), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAnimated();
                GameBoostGames.boostAndLaunch(activity, iconUrl);
                AnalyticsTracker.logEvent("GameBoost_" + packageName + "_GameIcon_Clicked", "entrance", "Mongo");
            }
        });
        // Loaded after showGuideBubble so gameIconImage has been inflated.
        ImageUriLoader.with(activity).load(iconUrl).into(gameIconImage);
        iKnowButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false for a null anchor, a disallowed guide or an anchor out of range, and true once
     * the box card is set up and fadeIn requested; the flag is consumed before the range check.
     */
    public boolean showCreateFolderGuide(View anchorView) {
        if (anchorView == null) {
            return false;
        }
        if (GameBoostGames.shouldShowBoxGuide()) {
            GameBoostGames.setBoxGuideShown();
        } else {
            return false;
        }
        int[] viewLocation = new int[2];
        anchorView.getLocationInWindow(viewLocation);
        if (viewLocation[1] < minY || viewLocation[1] > maxY) {
            return false;
        }
        ensureInflated();
        // Switches the shared overlay from the icon layout to the box card and hides the dismiss
        // button.
        gameBoxGuideLayout.setVisibility(View.VISIBLE);
        iKnowButton.setVisibility(View.GONE);
        gameIconLayout.setVisibility(View.GONE);
        gameBoxGuideLayout.findViewById(R.id.card_create_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAnimated();
                GameBoxShortcut.requestPin();
                GameBoostGames.setBoxCreated();
                AnalyticsTracker.logEvent("GameBoost_CreateFolder_Clicked", "Entrance", "Mongo");
            }
        });
        fingerCompanionText.setText(activity.getResources().getString(R.string.click_add_game_box));
        // Sizes are zero until layout, so placement waits for the next pass; removing the listener
        // first keeps it to one run.
        fingerCompanionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fingerCompanionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                gameBoxGuideLayout.setX(viewLocation[0] - DensityUtils.dpToPx(6));
                gameBoxGuideLayout.setY(viewLocation[1] - 7.5f * DensityUtils.getDensityScale());
                // Centres the finger under the card, shifted left by 12dp.
                guideFingerImage.setX(viewLocation[0] - DensityUtils.dpToPx(12) + gameBoxGuideLayout.getWidth() / 2f - guideFingerImage.getWidth() / 2f);
                guideFingerImage.setY(viewLocation[1] + gameBoxGuideLayout.getHeight() + DensityUtils.dpToPx(12));
                fingerCompanionText.setY(guideFingerImage.getY() + DensityUtils.dpToPx(14));
                // Puts the text 6dp right of the finger unless it would pass the mask's right
                // edge; e.g. finger x 900, width 60, gap 18px, text width 200 gives 1178 > 1080,
                // so text x becomes 900 - 18 - 200 = 682.
                if (guideFingerImage.getX() + guideFingerImage.getWidth() + DensityUtils.dpToPx(6) + fingerCompanionText.getWidth() > guideMaskView.getWidth()) {
                    fingerCompanionText.setX(guideFingerImage.getX() - DensityUtils.dpToPx(6) - fingerCompanionText.getWidth());
                } else {
                    fingerCompanionText.setX(guideFingerImage.getX() + guideFingerImage.getWidth() + DensityUtils.dpToPx(6));
                }
            }
        });
        fadeIn();
        return true;
    }

    /**
     * @param viewRawX
     *            The x of the top+left corner of real icon view in the window
     * @param viewRawY
     *            The y of the top+left corner of real icon view in the window
     * @param title
     *            The title of the app/icon
     * @param message
     *            The guide message
     * @param iconClickListener
     *            The click listener of the icon
     */
    public final void showGuideBubble(final int viewRawX, final int viewRawY, String title, String message, View.OnClickListener iconClickListener) {
        ensureInflated();
        gameIconLayout.setVisibility(View.VISIBLE);
        gameBoxGuideLayout.setVisibility(View.GONE);
        // Replaces any listener from an earlier guide, so only the current guide's action runs.
        gameIconImage.setOnClickListener(iconClickListener);
        final TextView appNameView = (TextView) gameIconLayout.findViewById(R.id.game_boost_item_app_name);
        appNameView.setText(title);
        fingerCompanionText.setText(message);
        fingerCompanionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fingerCompanionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Caps the name at a quarter of the mask width inside the side margins, minus
                // 30dp; e.g. width 1080 at 3px per dp without corner gives (1080 - 78) / 4 - 90 =
                // 160.
                int maxAppNameMaxWidth = (int) ((guideMaskView.getWidth() - DensityUtils.dpToPx(withCorner ? 18 : 13) * 2) / 4f - DensityUtils.dpToPx(30));
                appNameView.setMaxWidth(maxAppNameMaxWidth);
                // Subtracts the icon's offset inside the layout so the icon lands on viewRawX;
                // when the name is wider than the cap, half the excess is added, e.g. x 300, icon
                // x 40, name 200, cap 160 gives 300 - (40 - 20) = 280.
                gameIconLayout.setX(viewRawX - (maxAppNameMaxWidth > appNameView.getWidth() ? gameIconImage.getX() : gameIconImage.getX() - (appNameView.getWidth() - maxAppNameMaxWidth) / 2f));
                // Aligns the icon's top with the anchor's top.
                gameIconLayout.setY(viewRawY - gameIconImage.getY());
                guideFingerImage.setX(viewRawX - DensityUtils.dpToPx(12) + gameIconLayout.getWidth() / 2f - guideFingerImage.getWidth() / 2f);
                // The finger sits 12dp below the bottom of the icon layout.
                guideFingerImage.setY(viewRawY + gameIconLayout.getHeight() + DensityUtils.dpToPx(12));
                fingerCompanionText.setY(guideFingerImage.getY() + DensityUtils.dpToPx(14));
                if (guideFingerImage.getX() + guideFingerImage.getWidth() + DensityUtils.dpToPx(6) + fingerCompanionText.getWidth() > guideMaskView.getWidth()) {
                    fingerCompanionText.setX(guideFingerImage.getX() - DensityUtils.dpToPx(6) - fingerCompanionText.getWidth());
                } else {
                    fingerCompanionText.setX(guideFingerImage.getX() + guideFingerImage.getWidth() + DensityUtils.dpToPx(6));
                }
                float belowTextY = fingerCompanionText.getY() + fingerCompanionText.getHeight() + iKnowButton.getHeight();
                // For example, text at y 800, 60 tall, and a 100 tall button give 960. With maxY
                // 1100 the room left is 40, which is compared against DensityUtils.dpToPx(12).
                float iKnowY = maxY - (belowTextY + iKnowButton.getHeight()) < DensityUtils.dpToPx(12) ? fingerCompanionText.getY() - iKnowButton.getHeight() * 2 : belowTextY; // not enough room below, move the button above the text
                iKnowButton.setY(iKnowY);
            }
        });
        fadeIn();
    }

    /**
     * Returns whether a fade-out actually started.
     */
    public boolean hide() {
        return hideAnimated();
    }

    /**
     * Returns false unless fully shown, so a call during fade-in leaves the overlay up.
     */
    public boolean hideAnimated() {
        if (status != STATUS_SHOWING) {
            return false;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(200);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                status = STATUS_FADING_OUT;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                status = STATUS_HIDE;
                // Setting GONE at the end stops the hidden mask from swallowing touches.
                guideMaskView.setVisibility(View.GONE);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                guideMaskView.setAlpha(alpha);
            }
        });
        valueAnimator.start();
        return true;
    }

    /**
     * Does nothing unless hidden, so a request made while fading in, showing or fading out starts
     * no new fade.
     */
    public final void fadeIn() {
        if (status != STATUS_HIDE) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(200);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                status = STATUS_FADING_IN;
                // Made visible at start while alpha is still 0, so it appears without a flash.
                guideMaskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                status = STATUS_SHOWING;
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                guideMaskView.setAlpha(alpha);
            }
        });
        valueAnimator.start();
    }

    /**
     * Looks up every overlay view once, after the stub is inflated; the flag is set first so a
     * repeat call returns early.
     */
    public final void ensureInflated() {
        if (inflated) {
            return;
        }
        inflated = true;
        guideMaskView = maskStub.inflate();
        guideMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps views behind the overlay from receiving taps.
                return true;
            }
        });
        if (withCorner) {
            // Replaces the layout's background with a rounded one.
            guideMaskView.setBackground(activity.getResources().getDrawable(R.drawable.game_boost_mask_with_corner_4dp));
        }
        gameIconLayout = guideMaskView.findViewById(R.id.game_icon_layout);
        gameBoxGuideLayout = guideMaskView.findViewById(R.id.game_box_guide_layout);
        iKnowButton = guideMaskView.findViewById(R.id.i_know_button);
        guideFingerImage = guideMaskView.findViewById(R.id.guide_finger_image);
        fingerCompanionText = (TextView) guideMaskView.findViewById(R.id.finger_companion_text);
        // Found inside the icon layout rather than the mask root.
        gameIconImage = (AppCompatImageView) gameIconLayout.findViewById(R.id.game_icon_image);
        iKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; no guide action or analytics event runs.
                hideAnimated();
            }
        });
    }
}
