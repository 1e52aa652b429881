package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.HSAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * A moment of the main page and the contents offered on it; at that moment the first of its
 * contents that is valid for the moment's placement shows. "AppLaunch": the main page opens without
 * a jump. "DoneBackMain": it comes back after a done page closed. "MainBackLauncher": back is
 * pressed to leave it. "MainIdle": it stays in front with nothing else shown.
 */
public class PromoManager {
    public static final String PLACEMENT = "AppLaunch";
    private static final PromoManager INSTANCE = new PromoManager(PLACEMENT, ContentLifecycle::showOnAppLaunch);
    public static final PromoManager DONE_BACK_MAIN = new PromoManager("DoneBackMain", ContentLifecycle::showOnDoneBackMain);
    public static final PromoManager MAIN_BACK_LAUNCHER = new PromoManager("MainBackLauncher", ContentLifecycle::showOnBackToLauncher);
    public static final PromoManager MAIN_IDLE = new PromoManager("MainIdle", ContentLifecycle::showOnMainIdle);

    public final String placement;
    private final BiConsumer<ContentLifecycle, HSAppCompatActivity> show;
    public final List<ContentLifecycle> contents = new ArrayList<>();
    public ContentLifecycle shownContent;

    public PromoManager(String placement, BiConsumer<ContentLifecycle, HSAppCompatActivity> show) {
        this.placement = placement;
        this.show = show;
    }

    public static PromoManager getInstance() {
        return INSTANCE;
    }

    public void addContent(ContentLifecycle content) {
        contents.add(content);
    }

    /** A new launch or moment: the content shown at the last one is forgotten. */
    public void reset() {
        shownContent = null;
    }

    /** True when a content shows. */
    public boolean tryShow(HSAppCompatActivity activity) {
        if (shownContent != null) {
            return false;
        }
        for (ContentLifecycle content : contents) {
            if (content.isValidForPlacement(placement)) {
                shownContent = content;
                show.accept(content, activity);
                return true;
            }
        }
        return false;
    }
}
