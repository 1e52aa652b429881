package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.HSAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "AppLaunch" placement: as the main page opens without a jump, the first of its contents that
 * is valid for the launch shows.
 */
public class PromoManager {
    public static final String PLACEMENT = "AppLaunch";
    private static final PromoManager INSTANCE = new PromoManager();

    public final List<ContentLifecycle> contents = new ArrayList<>();
    public ContentLifecycle shownContent;

    public static PromoManager getInstance() {
        return INSTANCE;
    }

    public void addContent(ContentLifecycle content) {
        contents.add(content);
    }

    /** A new launch: the content shown at the last one is forgotten. */
    public void reset() {
        shownContent = null;
    }

    /** True when a content shows. */
    public boolean tryShow(HSAppCompatActivity activity) {
        if (shownContent != null) {
            return false;
        }
        for (ContentLifecycle content : contents) {
            if (content.isValidForPlacement(PLACEMENT)) {
                shownContent = content;
                content.showOnAppLaunch(activity);
                return true;
            }
        }
        return false;
    }
}
