package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart manager's switches, as its settings list shows them: the smart manager itself, then
 * the reminder of each function. Each is kept in the smart manager's store under its path, and a
 * change is announced on the path's URI (SmartManagerProvider.getUri).
 */
public class SmartManagerSettings {
    public static final SmartManagerSettings instance = new SmartManagerSettings();

    public final List<Item> items = new ArrayList<>();

    private SmartManagerSettings() {
        items.add(new Item("PATH_SMART_MANAGER_SWITCH", R.string.smart_manager_setting_switch));
        items.add(new Item("PATH_SMART_MANAGER_JUNK_CLEAN", R.string.smart_manager_setting_junk));
        items.add(new Item("PATH_SMART_MANAGER_NORMAL_BOOST", R.string.smart_manager_setting_boost));
        items.add(new Item("PATH_SMART_MANAGER_CPU_COOLER", R.string.smart_manager_setting_cpu));
        items.add(new Item("PATH_SMART_MANAGER_BATTERY_SAVER", R.string.smart_manager_setting_battery));
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        public final String path;
        public final int titleRes;

        public Item(String path, int titleRes) {
            this.path = path;
            this.titleRes = titleRes;
        }

        public String getTitle() {
            return HSApplication.getContext().getString(titleRes);
        }

        public boolean isEnabled() {
            return HSApplication.getContext().getSharedPreferences("smart_manager", Context.MODE_PRIVATE).getBoolean(path, false);
        }

        public void setEnabled(boolean enabled) {
            Context context = HSApplication.getContext();
            context.getSharedPreferences("smart_manager", Context.MODE_PRIVATE).edit().putBoolean(path, enabled).apply();
            context.getContentResolver().notifyChange(SmartManagerProvider.getUri(context, path), null);
        }
    }
}
