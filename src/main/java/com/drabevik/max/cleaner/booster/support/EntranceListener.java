package com.drabevik.max.cleaner.booster.support;

/**
 * Told by a done page's entrance card (EntranceCard) about its two stages. The card calls
 * onEntranceClicked when its result animation has played, and the page answers with
 * EntranceCard.show() (after its interstitial, if any); the card calls onEntranceShown when the
 * result has moved aside and the page's content may follow. Pages name the two stages in their own
 * words, so each name hands on to the next.
 */
public interface EntranceListener {
    default void onEntranceClicked() {
        show();
    }

    default void onEntranceShown() {
        onEntranceViewed();
    }

    default void onEntranceViewed() {
        hide();
    }

    /** The result animation has played: the card may be shown. */
    default void show() {
    }

    /** The card has moved aside. */
    default void hide() {
    }
}
