/*
 * Five-star rating dialog. onCreate inflates the layout and wires the close view and the stars.
 * Tapping a star fills it and every star before it, locks further taps, then shows a store button
 * for the top rating or a feedback button otherwise. The rating is recorded in RateGuidePrefs and
 * reported to the listener as 1 to 5.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.bridazo.test.R;
import com.bridazo.test.module.about.FeedbackActivity;

import java.util.Arrays;
import java.util.List;

public class RateDialog extends AlertDialog {

    /**
     * Host activity, used for the market check, the toast and launching the store or feedback
     * screen.
     */
    @NonNull
    public Activity activity;
    /**
     * Optional; it receives the 1-based rating after a star tap.
     */
    @Nullable
    public OnRatingListener listener;
    public ViewGroup     ratingContainer;
    public AppCompatButton actionButton;

    public RateDialog(@NonNull Activity context) {
        super(context);
        activity = context;
    }

    public interface OnRatingListener {
        void onRate(int rating);
    }

    public void setListener(@Nullable OnRatingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press cannot cancel the dialog; only the close view and the action buttons dismiss
        // it.
        setCancelable(false);

        View root = View.inflate(getContext(), R.layout.layout_dialog_rate_guide, null);
        setContentView(root);

        ratingContainer = root.findViewById(R.id.root_layout);
        actionButton = root.findViewById(R.id.action_button);
        View closeView = root.findViewById(R.id.close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        final List<AppCompatImageView> stars = Arrays.asList(
                (AppCompatImageView) root.findViewById(R.id.star_view1),
                (AppCompatImageView) root.findViewById(R.id.star_view2),
                (AppCompatImageView) root.findViewById(R.id.star_view3),
                (AppCompatImageView) root.findViewById(R.id.star_view4),
                (AppCompatImageView) root.findViewById(R.id.star_view5));
        for (int i = 0; i < stars.size(); i++) {
            // Zero-based star index captured for each listener. Example: tapping the third star
            // gives rating 2, fills stars 0 to 2, shows the feedback prompt and reports 3.
            final int rating = i;
            stars.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < stars.size(); j++) {
                        AppCompatImageView imageView = stars.get(j);
                        imageView.setImageDrawable(
                                AppCompatResources.getDrawable(
                                        getContext(),
                                        j <= rating ?
                                                R.drawable.ratealert_ic_start_selected :
                                                R.drawable.ratealert_ic_start_unselected));
                        // Clearing every star's listener makes the rating final after the first
                        // tap.
                        imageView.setOnClickListener(null);
                    }
                    // Only the fifth star (rating 4) leads to the store; any lower rating leads to
                    // feedback.
                    if (rating == stars.size() - 1) {
                        showStorePrompt();

                    } else {
                        showFeedbackPrompt();
                    }

                    // Recorded even when the store prompt has already dismissed the dialog because
                    // no market app is present.
                    RateGuidePrefs.setStarEvaluated();
                    if (listener != null) {
                        listener.onRate(rating + 1);
                    }
                }
            });
        }
    }

    public final void showStorePrompt() {
        // Without a market app, a thank-you toast is shown and the dialog closes instead of
        // showing the button.
        if (MarketHelper.hasMarket(activity)) {
            AnalyticsTracker.logSimpleEvent("RateAlert_Store_Viewed");
            ratingContainer.setPadding(0, 0, 0, DensityUtils.dp2px(16));
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.rate_alert_action_to_store);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStoreClicked(view);
                }
            });

        } else {
            Toast.makeText(activity, activity.getString(R.string.rate_alert_thanks_for_your_evaluate), Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    public final void showFeedbackPrompt() {
        AnalyticsTracker.logSimpleEvent("RateAlert_Advice_Viewed");
        ratingContainer.setPadding(0, 0, 0, DensityUtils.dp2px(16));
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.rate_alert_action_to_feedback);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFeedbackClicked(view);
            }
        });
    }

    private void onStoreClicked(View view) {
        // Dismisses first, then logs the click and opens the store page for
        // MarketHelper.getMarketPackage().
        dismiss();
        AnalyticsTracker.logSimpleEvent("RateAlert_Store_Clicked");
        MarketHelper.openMarket(activity, MarketHelper.getMarketPackage(), null);
    }

    private void onFeedbackClicked(View view) {
        dismiss();
        AnalyticsTracker.logSimpleEvent("RateAlert_Advice_Clicked");
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
