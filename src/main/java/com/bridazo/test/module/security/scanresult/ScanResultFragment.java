/*
 * Shows the result of a security scan: the danger and safe items from SecurityDataManager go into
 * a ScanResultAdapter list, and a collapsing header shows per-category counts with a color that
 * switches between the safe level and the danger level. The adapter reports changes through a
 * Callback, and the fragment then refreshes the counts, stores them through SecurityProvider, and
 * animates the header color. Resolve All moves the fragment into a resolving state until the
 * adapter reports every item resolved. After that, a title swap animation, then a blinds
 * animation, opens the final result page and finishes the activity. The resumed and
 * shouldFinishOnResume flags let that last step wait until the fragment is resumed.
 */
package com.bridazo.test.module.security.scanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DangerItem;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.SafeItem;
import com.drabevik.max.cleaner.booster.support.ScanResultAdapter;
import com.drabevik.max.cleaner.booster.support.ScanResultView;
import com.drabevik.max.cleaner.booster.support.SecurityDataManager;
import com.drabevik.max.cleaner.booster.support.SpacingItemDecoration;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityUtils;
import com.bridazo.test.view.TouchableRecycleView;
import com.bridazo.test.view.button.MaterialFlashButton;

import java.util.List;

public class ScanResultFragment extends Fragment implements ScanResultView {

    /**
     * Arguments key that onCreate reads the scan type from.
     */
    private static final String BUNDLE_KEY_VIRUS_TYPE = "BUNDLE_KEY_VIRUS_TYPE";

    /**
     * Host activity, set in onAttach; the rest of the fragment uses it as the Context and to
     * finish the screen.
     */
    private HSAppCompatActivity activity;

    private View rootView;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private LinearLayout headerSubtitleLayout;
    private TextView headerTitleOne;
    private TextView headerTitleTwo;
    private AppCompatImageView backdropImage;
    private ImageView blindsImage;

    /**
     * Running header color animation, or null; updateState cancels it before starting a new one so
     * two animators never write the color at once.
     */
    private ValueAnimator colorAnimator;

    private TextView virusCountText;
    private TextView riskCountText;
    private TextView suggestionCountText;

    private TextView virusCountRightText;
    private TextView riskCountRightText;
    private TextView suggestionCountRightText;

    private TouchableRecycleView recyclerView;

    private MaterialFlashButton resolveAllButton;
    private View appBarContentLayout;
    private View resolveAllButtonLayout;

    private ScanResultAdapter resultAdapter;

    private SpacingItemDecoration itemDecoration;

    /**
     * Set when the blinds animation ends; if the fragment was paused at that moment, onResume
     * opens the result page and finishes instead.
     */
    private boolean shouldFinishOnResume = false;
    /**
     * Tracks onResume/onPause so the blinds listener knows whether it may switch pages
     * immediately.
     */
    private boolean resumed = false;

    /**
     * Color currently painted on the app bar, toolbar and status bar, kept up to date on every
     * color animation frame.
     */
    private int currentColor;
    /**
     * Scan type from the arguments: -1 if the key is missing, and 0 if there are no arguments at
     * all. The value 1 selects the file-scan title and keeps the default backdrop image.
     */
    private int virusType;

    /**
     * Used only for the delayed list refresh after every count reaches zero.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not an HSAppCompatActivity.
        activity = (HSAppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            virusType = bundle.getInt(BUNDLE_KEY_VIRUS_TYPE, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.security_fragment_scan_result, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the adapter release what it holds once the views are gone; resultAdapter is created
        // in onViewCreated, so this depends on that having run.
        resultAdapter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;

        // Pauses the adapter together with the fragment, mirrored by resume() in onResume.
        resultAdapter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        resultAdapter.resume();

        // Completes a page switch that the blinds animation deferred while the fragment was not
        // resumed, with no transition animation.
        if (shouldFinishOnResume) {
            SecurityUtils.openScanResultPage(virusType, activity);
            activity.finish();
            activity.overridePendingTransition(R.anim.none, R.anim.none);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        toolbar = view.findViewById(R.id.toolbar);
        // A scan type of 1 gets the file-scan title; any other value, including -1, gets the
        // generic security title.
        toolbar.setTitle(virusType == 1 ? R.string.module_title_file_scan : R.string.security_scan_title);
        // Back navigation is ignored while a resolve is running; see onNavigationClick.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        appBarLayout = rootView.findViewById(R.id.appbar);
        headerSubtitleLayout = rootView.findViewById(R.id.promote_header_subtitle);
        headerTitleOne = rootView.findViewById(R.id.promote_header_tile1);
        headerTitleTwo = rootView.findViewById(R.id.promote_header_tile2);
        blindsImage = rootView.findViewById(R.id.blinds);

        backdropImage = rootView.findViewById(R.id.backdrop);
        if (virusType != 1) {
            backdropImage.setImageResource(R.drawable.svg_security_result_header_drop);
        }
        virusCountText = rootView.findViewById(R.id.text_view_security_promote_virus_count);
        riskCountText = rootView.findViewById(R.id.text_view_security_promote_risk_count);
        suggestionCountText = rootView.findViewById(R.id.text_view_security_promote_suggestion_count);

        virusCountRightText = rootView.findViewById(R.id.text_view_security_promote_virus_count_right);
        riskCountRightText = rootView.findViewById(R.id.text_view_security_promote_risk_count_right);
        suggestionCountRightText = rootView.findViewById(R.id.text_view_security_promote_suggestion_count_right);
        recyclerView = rootView.findViewById(R.id.recycler_view_promote);
        resolveAllButton = rootView.findViewById(R.id.security_resolve_all_button);

        appBarContentLayout = rootView.findViewById(R.id.app_bar_content_layout);
        resolveAllButtonLayout = rootView.findViewById(R.id.security_resolve_all_button_layout);

        // Header content and the Resolve All button start fully transparent, and
        // applyItemAnimation fades them in during the enter animation.
        appBarContentLayout.setAlpha(0f);
        resolveAllButtonLayout.setAlpha(0f);

        // The item lists come from the shared SecurityDataManager for this scan type; the same
        // lists are handed to the adapter below.
        List<DangerItem> dangerItems = SecurityDataManager.getInstance().getDangerItems(virusType);
        List<SafeItem> safeItems = SecurityDataManager.getInstance().getSafeItems(virusType);

        // Logs one analytics event per danger card and one per safe card, each carrying the card's
        // content name.
        for (DangerItem dangerItem : dangerItems) {
            String name = dangerItem.getContentName();
            AnalyticsTracker.logEvent("Security_PageIssuesDetail_DangerCards_Viewed",
                    "Content", dangerItem.getContentName());
        }

        for (SafeItem safeItem : safeItems) {
            String name = safeItem.getContentName();
            AnalyticsTracker.logEvent("Security_PageIssuesDetail_SafeCards_Viewed",
                    "Content", safeItem.getContentName());
        }

        // The callback is how the adapter drives this screen: count changes, resolve-state reset,
        // completion, and scroll requests all arrive here.
        resultAdapter = new ScanResultAdapter(activity, dangerItems, safeItems, new ScanResultAdapter.Callback() {
            @Override
            public void onCountsUpdated() {
                // counts[0] = viruses, counts[1] = privacy risks, counts[2] = suggestions
                int[] counts = resultAdapter.getCounts();

                // Only the texts are updated here, not visibility, so a row hidden at start (count
                // 0) stays hidden even if its count later changes.
                virusCountText.setText(String.valueOf(counts[0]));
                riskCountText.setText(String.valueOf(counts[1]));
                suggestionCountText.setText(String.valueOf(counts[2]));

                // A count of 0 or 1 uses the singular string, and 2 or more uses the plural; the
                // same rule is applied to the other two rows.
                if (counts[0] <= 1) {
                    virusCountRightText.setText(R.string.security_scan_result_done_virus);
                } else {
                    virusCountRightText.setText(R.string.security_scan_result_done_viruses);
                }

                if (counts[1] <= 1) {
                    riskCountRightText.setText(R.string.security_scan_result_done_privacy_risk);
                } else {
                    riskCountRightText.setText(R.string.security_scan_result_done_privacy_risks);
                }

                if (counts[2] <= 1) {
                    suggestionCountRightText.setText(R.string.security_scan_result_done_suggestion);
                } else {
                    suggestionCountRightText.setText(R.string.security_scan_result_done_suggestions);
                }

                // Only the risk and suggestion counts are stored here; the virus count is stored
                // once, in onViewCreated.
                SecurityProvider.setRiskCount(activity, counts[1]);
                SecurityProvider.setSuggestionCount(activity, counts[2]);

                // When all three counts reach zero, the backdrop fades out over 200 ms and the
                // list is refreshed 400 ms later, after the fade has finished.
                if (counts[0] == 0 && counts[1] == 0 && counts[2] == 0) {
                    if (backdropImage.getVisibility() == View.VISIBLE) {
                        ValueAnimator animator = ObjectAnimator.ofFloat(backdropImage, "alpha", 1f, 0f);
                        animator.setDuration(200);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                backdropImage.setVisibility(View.INVISIBLE);
                            }
                        });
                        animator.start();
                    }

                    // Inside the anonymous class, this refers to the Callback, so the delayed call
                    // reaches its private refreshAfterRemoval.
                    handler.postDelayed(this::refreshAfterRemoval, 400);
                } else {
                    // Suggestions do not affect safety: for example, counts of 0, 0 and 3 still
                    // switch the header to the safe color.
                    updateState(counts[0] == 0 && counts[1] == 0, true);
                }
            }

            @Override
            public void onResolveAllReset() {
                resolveAllButton.setText(R.string.security_scan_result_resolve_all_button_normal);
                resolveAllButton.setClickable(true);
                recyclerView.setTouchable(true);
            }

            @Override
            public void onAllItemsResolved() {
                // Turns the header safe without changing its title, then starts the title swap and
                // the finishing sequence.
                showSafeStateDelayed();
            }

            @Override
            public void onScrollRequested(int position) {
                // Out-of-range positions are ignored, so the adapter can request a scroll to any
                // index without bounds errors.
                if (position >= 0 && position < resultAdapter.getItemCount()) {
                    recyclerView.scrollToPosition(position);
                }
            }

            private void refreshAfterRemoval() {
                resultAdapter.refreshItems();
            }
        });

        // Sets up the initial rows: a category whose count is 0 or less is hidden, and otherwise
        // it shows its count with the singular or plural label.
        int[] counts = resultAdapter.getCounts();
        if (counts[0] <= 0) {
            virusCountText.setVisibility(View.GONE);
            virusCountRightText.setVisibility(View.GONE);
        } else {
            virusCountText.setVisibility(View.VISIBLE);
            virusCountRightText.setVisibility(View.VISIBLE);
            virusCountText.setText(String.valueOf(counts[0]));
            if (counts[0] <= 1) {
                virusCountRightText.setText(R.string.security_scan_result_done_virus);
            } else {
                virusCountRightText.setText(R.string.security_scan_result_done_viruses);
            }
        }

        if (counts[1] <= 0) {
            riskCountText.setVisibility(View.GONE);
            riskCountRightText.setVisibility(View.GONE);
        } else {
            riskCountText.setVisibility(View.VISIBLE);
            riskCountRightText.setVisibility(View.VISIBLE);
            riskCountText.setText(String.valueOf(counts[1]));
            if (counts[1] <= 1) {
                riskCountRightText.setText(R.string.security_scan_result_done_privacy_risk);
            } else {
                riskCountRightText.setText(R.string.security_scan_result_done_privacy_risks);
            }
        }

        if (counts[2] <= 0) {
            suggestionCountText.setVisibility(View.GONE);
            suggestionCountRightText.setVisibility(View.GONE);
        } else {
            suggestionCountText.setVisibility(View.VISIBLE);
            suggestionCountRightText.setVisibility(View.VISIBLE);
            suggestionCountText.setText(String.valueOf(counts[2]));
            if (counts[2] <= 1) {
                suggestionCountRightText.setText(R.string.security_scan_result_done_suggestion);
            } else {
                suggestionCountRightText.setText(R.string.security_scan_result_done_suggestions);
            }
        }

        // Stores all three counts, plus the risk and suggestion counts again as the last values,
        // for other screens that read SecurityProvider.
        SecurityProvider.setRiskCount(activity, counts[1]);
        SecurityProvider.setSuggestionCount(activity, counts[2]);
        SecurityProvider.setVirusCount(activity, counts[0]);
        SecurityProvider.setLastRiskCount(activity, counts[1]);
        SecurityProvider.setLastSuggestionCount(activity, counts[2]);

        // Level 0 gives the safe color and level 20 gives the danger color; updateState uses the
        // same two levels, so later changes animate between these colors.
        if (counts[0] == 0 && counts[1] == 0) {
            headerTitleTwo.setText(R.string.state_safe_result_title);
            currentColor = SecurityUtils.getLevelColor(0, activity);
        } else {
            headerTitleTwo.setText(R.string.state_danger_result_title);
            currentColor = SecurityUtils.getLevelColor(20, activity);
        }
        // Paints the starting color immediately, so the first updateState animates from it.
        applyStatusColor(currentColor);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(resultAdapter);

        // The spacing decoration starts from the max and min dimensions; animateItemsIn then
        // narrows the gaps to the minimum during the enter animation.
        itemDecoration = new SpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.security_scan_result_max_item_decoration), activity.getResources().getDimensionPixelSize(R.dimen.security_scan_result_min_item_decoration), false);
        recyclerView.addItemDecoration(itemDecoration);

        // The first time this screen appears, the button flashes a fixed number of times, and a
        // stored flag stops it from flashing on later visits.
        if (!SecurityProvider.isResultIntroShown(activity)) {
            resolveAllButton.setRepeatCount(5);
            resolveAllButton.startFlashing();
            SecurityProvider.setResultIntroShown(activity, true);
        }

        resolveAllButton.setOnClickListener(this::onResolveAllClick);
        // Called on every app bar offset change to scale and fade the header; see
        // applyScrollEffects.
        appBarLayout.addOnOffsetChangedListener(this::applyScrollEffects);

        // With no danger items there is nothing to resolve, so the final result page opens right
        // away; otherwise the enter animations start after 300 ms.
        if (dangerItems.isEmpty()) {
            SecurityUtils.openScanResultPage(virusType, activity);
            activity.finish();
        } else {
            appBarLayout.postDelayed(this::startEnterAnimations, 300);
        }

        if (virusType == 1) {
            AnalyticsTracker.logEvent("Security_PageIssuesDetail_Viewed", "Entrance", "Scan Files");
        } else {
            AnalyticsTracker.logEvent("Security_PageIssuesDetail_Viewed", "Entrance", "Antivirus");
        }
    }

    /**
     * Puts the adapter and button into the resolving state without the backdrop fade, touch lock,
     * or analytics of onResolveAllClick.
     */
    @Override
    public void resetResolveAllButton() {
        resultAdapter.markResolving();
        resolveAllButton.setText(R.string.security_scan_result_resolve_all_button_resolving);
        resolveAllButton.setClickable(false);
    }

    @Override
    public boolean isResolveAllEnabled() {
        // Button clickability doubles as the "not resolving" flag; onResolveAllReset makes it
        // clickable again.
        return resolveAllButton.isClickable();
    }

    /**
     * Animates the header color to the safe or danger level over 500 ms. withAnimation only
     * decides whether the header title text changes as well.
     */
    private void updateState(boolean safe, boolean withAnimation) {
        // Listeners are removed before cancel so the old animator stops updating currentColor
        // before the new animator starts.
        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
            colorAnimator = null;
        }

        final int colorTo = SecurityUtils.getLevelColor(safe ? 0 : 20, activity);
        // Returns early when the header already shows the target color; the title text is then
        // left unchanged as well.
        if (currentColor == colorTo) {
            return;
        }

        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, colorTo);
        colorAnimator.addUpdateListener(this::onColorAnimated);
        colorAnimator.setDuration(500);
        colorAnimator.start();

        if (withAnimation) {
            headerTitleTwo.setText(safe ? R.string.state_safe_result_title : R.string.state_danger_result_title);
        }
    }

    private void showSafeStateDelayed() {
        updateState(true, false);

        // Waits 500 ms, the same length as the color animation, before swapping the titles.
        appBarLayout.postDelayed(
                this::runHeaderSwapAnimation, 500);
    }

    private void runHeaderSwapAnimation() {
        headerTitleOne.setVisibility(View.VISIBLE);

        // Both start points are read from the current translations, which applyScrollEffects may
        // have set while the app bar was collapsing.
        float titleOneStartX = headerTitleTwo.getTranslationX();
        float titleOneEndX = headerTitleOne.getTranslationX();

        // The danger title slides 120 px left and fades out, while the other title slides in from
        // 60 px to the right and fades up to its current alpha, all in 500 ms.
        ObjectAnimator titleTwoTranslateX = ObjectAnimator.ofFloat(headerTitleTwo, "translationX",
                titleOneStartX, titleOneStartX - 120);
        ObjectAnimator titleTwoAlpha = ObjectAnimator.ofFloat(headerTitleTwo, "alpha",
                headerTitleTwo.getAlpha(), 0f);

        ObjectAnimator titleOneTranslateX = ObjectAnimator.ofFloat(headerTitleOne, "translationX",
                titleOneEndX + 60, titleOneEndX);
        ObjectAnimator titleOneAlpha = ObjectAnimator.ofFloat(headerTitleOne, "alpha",
                0f, headerTitleOne.getAlpha());

        AnimatorSet swapSet = new AnimatorSet();
        swapSet.setDuration(500);
        swapSet.playTogether(titleTwoTranslateX, titleTwoAlpha, titleOneTranslateX, titleOneAlpha);
        // When the swap ends, ScanCompleteListener runs the closing blinds sequence.
        swapSet.addListener(new ScanCompleteListener(this));
        swapSet.start();
    }

    private void onResolveAllClick(View view) {
        // The backdrop fades out over 200 ms and then becomes INVISIBLE, so it keeps its layout
        // space.
        if (backdropImage.getVisibility() == View.VISIBLE) {
            ValueAnimator animator = ObjectAnimator.ofFloat(backdropImage, "alpha", 1f, 0f);
            animator.setDuration(200);
            animator.addListener(new HideViewOnEndListener(this));
            animator.start();
        }

        // From here on, the list cannot be touched and back navigation is ignored until the
        // adapter calls onResolveAllReset or reports completion.
        resultAdapter.markResolving();

        resolveAllButton.setText(R.string.security_scan_result_resolve_all_button_resolving);
        resolveAllButton.setClickable(false);
        recyclerView.setTouchable(false);

        // Only scans other than type 1 record the resolving state in SecurityProvider.
        if (virusType != 1) {
            SecurityProvider.setResolving(activity, true);
        }

        AnalyticsTracker.logSimpleEvent("Security_PageIssuesDetail_BtnResolveAll_Clicked");
    }

    private void onNavigationClick(View view) {
        if (resolveAllButton.isClickable()) {
            activity.finish();
        }
    }

    private void onColorAnimated(ValueAnimator valueAnimator) {
        // Saving every frame's color lets a later updateState start its animation from the color
        // shown at that moment.
        currentColor = (int) valueAnimator.getAnimatedValue();
        applyStatusColor(currentColor);
    }

    /**
     * The app bar, toolbar and system status bar always share one color.
     */
    private void applyStatusColor(int color) {
        appBarLayout.setBackgroundColor(color);
        toolbar.setBackgroundColor(color);
        StatusBarUtils.setStatusBarColor(activity, color);
    }

    /**
     * Static listener holding an explicit fragment reference; after the backdrop fade it hides the
     * view without removing it from layout.
     */
    private static class HideViewOnEndListener extends AnimatorListenerAdapter {
        private final ScanResultFragment fragment;

        HideViewOnEndListener(ScanResultFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.backdropImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs after the title swap: it hides the old title and, unless the activity is already
     * finishing, increments the scan counter and starts the blinds animation.
     */
    private static class ScanCompleteListener extends AnimatorListenerAdapter {
        private final ScanResultFragment fragment;

        ScanCompleteListener(ScanResultFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.headerTitleTwo.setVisibility(View.INVISIBLE);
            if (fragment.activity.isFinishing()) {
                return;
            }

            SecurityProvider.setScanCounter(SecurityProvider.getScanCounter() + 1);

            fragment.animateBlindsAndFinish();
        }
    }

    // Fades and shrinks the header content as the app bar collapses.
    private void applyScrollEffects(AppBarLayout appBarLayout, int offset) {
        // The offset goes from 0 when expanded to -totalRange when collapsed, so abOffset /
        // totalRange is the expanded fraction, from 1 down to 0.
        float totalRange = appBarLayout.getTotalScrollRange();
        float abOffset = offset + totalRange;
        // Alpha is 1 at full expansion and reaches 0 at 40% expansion; for example, a fraction of
        // 0.7 gives 1.6666666 × 0.7 − 0.6666666 = 0.5.
        float contentAlpha = 1.6666666F * abOffset / totalRange - 0.6666666F;
        // The negated comparison also turns NaN into 0, not only negative values.
        if (!(contentAlpha >= 0)) {
            contentAlpha = 0;
        }
        float contentScale = abOffset / totalRange;

        backdropImage.setAlpha(contentAlpha);
        backdropImage.setScaleX(contentScale);
        backdropImage.setScaleY(contentScale);
        // Scaling keeps the view centre fixed, so shifting by half the lost size keeps the
        // top-left corner in place; for example, width 200 at scale 0.5 is shifted by −50.
        backdropImage.setTranslationX(-backdropImage.getWidth() * (1-contentScale) / 2);
        backdropImage.setTranslationY(-backdropImage.getHeight() * (1-contentScale) / 2);

        // Both titles shift up by half their lost height, and the subtitle shifts by a full title
        // height plus half its own lost height, so it stays below the shrinking title.
        float yTranslation = -headerTitleTwo.getHeight() * (1 - contentScale);
        headerTitleTwo.setAlpha(contentAlpha);
        headerTitleTwo.setScaleX(contentScale);
        headerTitleTwo.setScaleY(contentScale);
        headerTitleTwo.setTranslationX(-headerTitleTwo.getWidth() * (1-contentScale) / 2);
        headerTitleTwo.setTranslationY(yTranslation / 2);

        headerTitleOne.setAlpha(contentAlpha);
        headerTitleOne.setScaleX(contentScale);
        headerTitleOne.setScaleY(contentScale);
        headerTitleOne.setTranslationX(-headerTitleOne.getWidth() * (1-contentScale) / 2);
        headerTitleOne.setTranslationY(yTranslation / 2);

        headerSubtitleLayout.setAlpha(contentAlpha);
        headerSubtitleLayout.setScaleX(contentScale);
        headerSubtitleLayout.setScaleY(contentScale);
        headerSubtitleLayout.setTranslationX(-headerSubtitleLayout.getWidth() * (1-contentScale) / 2);
        headerSubtitleLayout.setTranslationY(yTranslation + -headerSubtitleLayout.getHeight() * (1-contentScale) / 2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The toolbar gets a 4 dp shadow only when the app bar is fully collapsed, and only on
            // API levels that support elevation.
            if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                toolbar.setElevation(DensityUtils.dpToPx(4));
            } else {
                toolbar.setElevation(0f);
            }
        }
    }

    private void startEnterAnimations() {
        animateAppBarHeight();
        animateItemsIn();
    }

    private void animateAppBarHeight() {
        final ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();

        // Grows or shrinks the app bar from its current height to the configured height in 275 ms,
        // setting the layout params height on each frame.
        final ValueAnimator animator = ValueAnimator.ofInt(appBarLayout.getHeight(),
                activity.getResources().getDimensionPixelSize(R.dimen.security_scan_result_appbar_height));
        animator.setDuration(275);
        animator.addUpdateListener(animation -> setAnimatedHeight(params, animation));
        animator.start();
    }

    private void setAnimatedHeight(ViewGroup.LayoutParams params, ValueAnimator animation) {
        params.height = (int) animation.getAnimatedValue();
        appBarLayout.requestLayout();
    }

    private void animateItemsIn() {
        final int maxDecoration = itemDecoration.getMaxSpacing();
        final int minDecoration = itemDecoration.getMinSpacing();

        // The value runs from 1 to 0, starting 50 ms after the height animation.
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(375);
        animator.addUpdateListener(animation -> applyItemAnimation(maxDecoration, minDecoration, animation));
        animator.setStartDelay(50);
        animator.start();
    }

    private void applyItemAnimation(int maxDecoration, int minDecoration, ValueAnimator animation) {
        final float fraction = (float) animation.getAnimatedValue();
        // With max 40 and min 10, the first frame gives extra 30, so the max spacing is 310 and
        // the min spacing is 40; at the last frame both are 10, leaving the items tightly spaced.
        int itemDecorationExtra = (int) ((maxDecoration - minDecoration) * fraction);
        itemDecoration.setMaxSpacing(minDecoration + 10 * itemDecorationExtra);
        itemDecoration.setMinSpacing(minDecoration + itemDecorationExtra);
        // Decorations must be invalidated so the new spacing is laid out on every frame.
        recyclerView.invalidateItemDecorations();

        // Header content and the button fade from 0 to 1 as the value drops to 0.
        appBarContentLayout.setAlpha(1 - (float) animation.getAnimatedValue());
        resolveAllButtonLayout.setAlpha(1 - (float) animation.getAnimatedValue());
    }

    private void animateBlindsAndFinish() {
        // The blinds start offset downward by their height minus the toolbar height and move up so
        // they end just under the status bar and toolbar, covering the list.
        final float blindsStartY = toolbar.getTranslationY() + toolbar.getHeight() + StatusBarUtils.getStatusBarHeight(activity);
        final float blindsEndY = blindsStartY + (blindsImage.getHeight() - toolbar.getHeight());
        blindsImage.setTranslationY(blindsEndY);
        blindsImage.setVisibility(View.VISIBLE);

        // The Resolve All button fades out over 100 ms, while the blinds move over 200 ms.
        ObjectAnimator fadeOutResolveButton = ObjectAnimator.ofFloat(resolveAllButton, "alpha", 1.0f, 0.0f);
        fadeOutResolveButton.setDuration(100);
        fadeOutResolveButton.start();

        ObjectAnimator animator = ObjectAnimator.ofFloat(blindsImage, "translationY", blindsEndY, blindsStartY);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If not resumed now, onResume() opens the result page instead.
                shouldFinishOnResume = true;
                // The flag is set even when the fragment is resumed, so a later onResume would
                // repeat the page switch; when not resumed, onResume performs it.
                if (resumed) {
                    SecurityUtils.openScanResultPage(virusType, activity);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.none, R.anim.none);
                }
            }
        });
        animator.start();
    }
}
