package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;

/**
 * Opens the done page that ends a feature: the card list, or the express ad page when the done
 * page placement ranks the ad first and one is preloaded. The page reads the module, its toolbar
 * title, the two result labels and the origin from the extras. It also keeps when each module was
 * last opened, which the card list reads, and when it last ended, which the toolbar's toggles read.
 */
public class DonePageLauncher {
    public static final String LIST_PAGE = "com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity";
    public static final String AD_PAGE = "com.bridazo.test.module.donepage.donepageresult.donepagead.PromoteAdActivity";
    public static final String SAFE_BOX_PAGE = "com.bridazo.test.module.safebox.recommendrule.SafeBoxPromoteActivity";
    public static final String SHAKE_BOOST_PAGE = "com.bridazo.test.module.memoryboost.shakeboost.PromoteShakeBoostActivity";

    /** The origin that the next done page reports; a card of the card list sets "CardList". */
    private static String nextOrigin = "Normal";

    static {
        DonePagePlacementManager.getInstance().addPlacement(new Page("CardList", LIST_PAGE));
        DonePagePlacementManager.getInstance().addPlacement(new Page("SafeBox", SAFE_BOX_PAGE));
        DonePagePlacementManager.getInstance().addPlacement(new Page("FullShakeBoost", SHAKE_BOOST_PAGE));
        DonePagePlacementManager.getInstance().addPlacement(new Page("Ad", AD_PAGE) {
            @Override
            public boolean isCached(String module) {
                return isEnabled() && AdPreloader2.getAvailableCount(AutoSwitchManager.PLACEMENT) > 0;
            }
        });
    }

    /**
     * Shows the done page of module, with its toolbar title and result labels.
     */
    public static void launch(Activity activity, String module, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        getPreferences().putLong("ended_" + module, System.currentTimeMillis());
        DonePageContent content = DonePagePlacementManager.getInstance().getValidContent(module);
        String origin;
        synchronized (DonePageLauncher.class) {
            origin = nextOrigin;
            nextOrigin = "Normal";
        }
        activity.startActivity(new Intent().setClassName(activity, content == null ? LIST_PAGE : content.getActivityClassName())
                .putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle)
                .putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle)
                .putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle)
                .putExtra("EXTRA_KEY_MODULE_NAME", module)
                .putExtra("EXTRA_KEY_ORIGIN", origin));
    }

    public static void showDonePage(Activity activity, String module, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        launch(activity, module, toolbarTitle, labelTitle, labelSubtitle);
    }

    public static void start(Activity activity, String module, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        launch(activity, module, toolbarTitle, labelTitle, labelSubtitle);
    }

    /** Sets the origin that the next done page reports. */
    public static synchronized void setNextOrigin(String origin) {
        nextOrigin = origin;
    }

    /**
     * Records when the module was last opened.
     */
    public static void onModuleOpened(String module) {
        getPreferences().putLong("opened_" + module, System.currentTimeMillis());
    }

    public static void prepare(String module) {
        onModuleOpened(module);
    }

    public static void markShown(String module) {
        onModuleOpened(module);
    }

    public static void trackStart(String module) {
        onModuleOpened(module);
    }

    /** When the module was last opened, 0 if never. */
    public static long getLastOpenedTime(String module) {
        return getPreferences().getLong("opened_" + module, 0L);
    }

    /** When the module last ended on a done page, 0 if never. */
    public static long getLastEndedTime(String module) {
        return getPreferences().getLong("ended_" + module, 0L);
    }

    /** Counts a viewed done page and keeps its time. */
    public static void recordView() {
        PreferenceStore preferences = getPreferences();
        preferences.putInt("view_count", preferences.getInt("view_count", 0) + 1);
        preferences.putLong("last_view_time", System.currentTimeMillis());
    }

    public static int getViewCount() {
        return getPreferences().getInt("view_count", 0);
    }

    /** The remote switch of the done page's promotions (the express ad page), on by default. */
    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "Promote", "Enable");
    }

    /**
     * Whether promotion panels need side padding: on screens at least 600dp wide.
     */
    public static boolean needsSidePadding() {
        return HSApplication.getContext().getResources().getConfiguration().screenWidthDp >= 600;
    }

    private static PreferenceStore getPreferences() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "done_page");
    }

    /** A done page placement item: a key of the placement's priority list and the page showing it. */
    public static class Page implements ListItemSource, DonePageContent {
        private final String key;
        private final String activityClassName;

        public Page(String key, String activityClassName) {
            this.key = key;
            this.activityClassName = activityClassName;
        }

        @Override
        public DonePageContent getPlayerHolder() {
            return this;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public boolean isCached(String module) {
            return true;
        }

        @Override
        public String getActivityClassName() {
            return activityClassName;
        }
    }
}
