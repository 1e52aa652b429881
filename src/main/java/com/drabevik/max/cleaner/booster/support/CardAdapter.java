/*
 * Recommendation cards on the done page, each showing an icon, title, description and action
 * button from its card's resources. A click records the card, logs an analytics event, sets the
 * next done page's origin to "CardList" and brings the main page forward with the card's jump
 * value. When the user comes back, refresh() removes the clicked cards from the list with a
 * removal animation. release() forgets the clicked cards without touching the list.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the done page's cards. A card's button opens its feature through the main page (by class
 * name, with the feature's jump value), and the next done page then reports the card list as its
 * origin. Back on the done page, refresh() removes the cards whose features were opened.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    /**
     * Started by class name rather than by class reference, so this package needs no compile-time
     * link to the main page.
     */
    public static final String MAIN_PAGE = "com.bridazo.test.main.MainActivity";

    public final Activity activity;
    /**
     * The adapter's own copy. refresh() removes items from it, and the caller's list is left as it
     * was.
     */
    public final List<CardManager.Card> cards;
    /**
     * Cards clicked since the last refresh or release. It holds no duplicates and may hold cards
     * already gone from the list.
     */
    public final List<CardManager.Card> openedCards = new ArrayList<>();

    public CardAdapter(Activity activity, List<CardManager.Card> cards) {
        this.activity = activity;
        this.cards = new ArrayList<>(cards);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_done_page_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        CardManager.Card card = cards.get(position);
        holder.iconView.setImageResource(card.iconRes);
        holder.titleView.setText(card.titleRes);
        holder.descriptionView.setText(card.descriptionRes);
        holder.actionButton.setText(card.actionRes);
        // The listener keeps the card itself, not the position, so a click still opens the right
        // feature after earlier removals have shifted the rows.
        holder.actionButton.setOnClickListener(view -> openCard(card));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public final void openCard(CardManager.Card card) {
        if (!openedCards.contains(card)) {
            openedCards.add(card);
        }
        AnalyticsTracker.logEvent("DonePage_Card_Clicked", "Card", card.module);
        // Set before the activity starts so that the next done page sees this origin.
        DonePageLauncher.setNextOrigin("CardList");
        // CLEAR_TOP together with SINGLE_TOP closes any activities above an existing main page and
        // hands this intent to that instance instead of creating a new one.
        activity.startActivity(new Intent().setClassName(activity, MAIN_PAGE)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", card.jumpValue));
    }

    /** Removes the cards whose features were opened from this list. */
    public void refresh() {
        for (CardManager.Card card : openedCards) {
            // The lookup is by identity, because Card does not override equals. A card removed by
            // an earlier refresh gives -1 and is skipped.
            int position = cards.indexOf(card);
            if (position >= 0) {
                cards.remove(position);
                // Each removal is reported with the current index. For example, after removing
                // index 1, a card that was at 3 is now at 2, and 2 is the index sent.
                notifyItemRemoved(position);
            }
        }
        // Without this, the next refresh would look up the same cards again.
        openedCards.clear();
    }

    public void release() {
        openedCards.clear();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView descriptionView;
        public final Button actionButton;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.card_icon);
            titleView = itemView.findViewById(R.id.card_title);
            descriptionView = itemView.findViewById(R.id.card_description);
            actionButton = itemView.findViewById(R.id.card_action_button);
        }
    }
}
