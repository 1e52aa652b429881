package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

/**
 * A tool of the home page's list: its texts, its rank (higher first), whether it is offered at all
 * and whether it shows as a reminder now (its module needs attention, see MoreToolsViewModel).
 */
public abstract class ToolItem {
    public interface Opener {
        void open(Activity activity);
    }

    /** String and drawable resources of a tool's row. */
    public static class ItemData {
        public final int icon;
        public final int title;
        public final int desc;
        public final int buttonText;
        public final int reminderText;

        public ItemData(int icon, int title, int desc, int buttonText, int reminderText) {
            this.icon = icon;
            this.title = title;
            this.desc = desc;
            this.buttonText = buttonText;
            this.reminderText = reminderText;
        }
    }

    public final String module;
    public final int priority;
    public final ItemData itemData;
    public final Opener opener;

    public ToolItem(String module, int priority, ItemData itemData, Opener opener) {
        this.module = module;
        this.priority = priority;
        this.itemData = itemData;
        this.opener = opener;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isReminder() {
        return MoreToolsViewModel.needsAttention(module);
    }

    public void performAction(Activity activity) {
        MoreToolsViewModel.onModuleOpened(module);
        opener.open(activity);
    }
}
