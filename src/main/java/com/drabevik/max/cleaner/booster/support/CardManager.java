package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The done page's recommendation cards, one for each of the app's main features. A done page gets
 * the cards of the features other than the one that just ended, the least recently opened first.
 */
public class CardManager {
    private static final CardManager INSTANCE = new CardManager();

    public final List<Card> cards = new ArrayList<>();

    public static CardManager getInstance() {
        return INSTANCE;
    }

    private CardManager() {
        cards.add(new Card("JunkClean", "EXTRA_VALUE_JUNK", R.drawable.done_page_card_icon_junk,
                R.string.done_page_card_junk_title, R.string.done_page_card_junk_description, R.string.done_page_card_junk_action));
        cards.add(new Card("PowerBoost", "EXTRA_VALUE_MEMORY", R.drawable.done_page_card_icon_boost,
                R.string.done_page_card_boost_title, R.string.done_page_card_boost_description, R.string.done_page_card_boost_action));
        cards.add(new Card("CpuCooler", "EXTRA_VALUE_CPU", R.drawable.done_page_card_icon_cpu,
                R.string.done_page_card_cpu_title, R.string.done_page_card_cpu_description, R.string.done_page_card_cpu_action));
        cards.add(new Card("BatterySaver", "EXTRA_VALUE_BATTERY_SAVE", R.drawable.done_page_card_icon_battery,
                R.string.done_page_card_battery_title, R.string.done_page_card_battery_description, R.string.done_page_card_battery_action));
        cards.add(new Card("Security", "EXTRA_VALUE_SECURITY", R.drawable.done_page_card_icon_security,
                R.string.done_page_card_security_title, R.string.done_page_card_security_description, R.string.done_page_card_security_action));
        cards.add(new Card("AppLock", "EXTRA_VALUE_APP_LOCK", R.drawable.done_page_card_icon_app_lock,
                R.string.done_page_card_app_lock_title, R.string.done_page_card_app_lock_description, R.string.done_page_card_app_lock_action));
    }

    /**
     * The cards for a done page of the entrance module: every card but the module's own (a module
     * name that starts with the card's, such as JunkCleanFromLaunch, counts as its own), ordered by
     * when their features were last opened, never opened first.
     */
    public List<Card> getCards(String entrance) {
        List<Card> result = new ArrayList<>();
        for (Card card : cards) {
            if (entrance == null || !entrance.startsWith(card.module)) {
                result.add(card);
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(DonePageLauncher.getLastOpenedTime(a.module), DonePageLauncher.getLastOpenedTime(b.module)));
        return result;
    }

    /** A card: the feature's module, the value MainActivity opens it by, its icon and texts. */
    public static class Card {
        public final String module;
        public final String jumpValue;
        public final int iconRes;
        public final int titleRes;
        public final int descriptionRes;
        public final int actionRes;

        public Card(String module, String jumpValue, int iconRes, int titleRes, int descriptionRes, int actionRes) {
            this.module = module;
            this.jumpValue = jumpValue;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.actionRes = actionRes;
        }
    }
}
