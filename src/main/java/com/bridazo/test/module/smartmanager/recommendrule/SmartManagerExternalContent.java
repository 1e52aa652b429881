/*
 * Decides asynchronously whether to show a reminder, and which one. checkValid2 reports false at
 * once while the smart manager switch is off; otherwise checkItem walks SmartManagerSettings'
 * items from index 1. It skips disabled items and asks each enabled item's check, moving on when
 * that check says no. The first yes stores a RecommendRule from createRule in rule and reports
 * true, while reaching the end of the list reports false. show() launches with the stored rule, so
 * it relies on a true result having come first.
 */
package com.bridazo.test.module.smartmanager.recommendrule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bridazo.test.R;
import com.bridazo.test.module.batterysaver.recommendrule.BatteryExternalContentScanHelper;
import com.bridazo.test.module.batterysaver.recommendrule.BatteryOverConsumedExternalContent;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;
import com.drabevik.max.cleaner.booster.support.CpuContentRule;
import com.drabevik.max.cleaner.booster.support.CpuMonitor;
import com.drabevik.max.cleaner.booster.support.ExternalJunkFoundManager;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.NormalBoostContent;
import com.drabevik.max.cleaner.booster.support.NormalBoostManager;
import com.drabevik.max.cleaner.booster.support.NotificationTask;
import com.drabevik.max.cleaner.booster.support.RecommendRule;
import com.drabevik.max.cleaner.booster.support.SmartManagerSettings;
import com.ihs.app.framework.HSApplication;

import java.util.List;

/**
 * The smart manager's reminder on the user-present placement. While the smart manager is on, the
 * first of its switched-on items whose reminder would show, as that reminder judges it (junk
 * found, memory in use, CPU temperature, apps draining the battery), opens
 * SmartManagerExternalActivity with that item's rule.
 */
public class SmartManagerExternalContent implements NotificationTask {
    /**
     * Kept as a field because createRule reads the totalJunkSize that this object's check leaves
     * behind.
     */
    public final ExternalJunkFoundManager junkFound = new ExternalJunkFoundManager();
    public final NormalBoostContent boost = new NormalBoostContent();
    public final CpuContentRule cpu = new CpuContentRule();
    public final BatteryOverConsumedExternalContent battery = new BatteryOverConsumedExternalContent();
    /**
     * Set only when a check succeeds and not cleared by one that fails.
     */
    public RecommendRule rule;

    @NonNull
    @Override
    public String getContentName() {
        return "SmartManagerExternal";
    }

    @Override
    public void checkValid2(Callback callback) {
        if (!SmartManagerProvider.isSmartManagerEnabled(HSApplication.getContext())) {
            callback.onResult(false);
            return;
        }
        // Item 0 is the smart manager's own switch.
        checkItem(1, callback);
    }

    /**
     * Each step continues from its item's callback, so the walk also works when a check answers
     * later. With items [switch, junk off, boost on, cpu on], boost says no and cpu says yes, so
     * the CPU rule is chosen; if cpu also says no, index 4 equals the size and the result is
     * false.
     */
    private void checkItem(int index, Callback callback) {
        List<SmartManagerSettings.Item> items = SmartManagerSettings.instance.getItems();
        if (index == items.size()) {
            callback.onResult(false);
            return;
        }
        SmartManagerSettings.Item item = items.get(index);
        if (!item.isEnabled()) {
            checkItem(index + 1, callback);
            return;
        }
        // Captures this item and index, so a yes builds the rule for this item's path and a no
        // resumes at the next index.
        Callback next = valid -> {
            if (valid) {
                rule = createRule(item.path);
                callback.onResult(true);
            } else {
                checkItem(index + 1, callback);
            }
        };
        switch (item.path) {
            case "PATH_SMART_MANAGER_JUNK_CLEAN":
                junkFound.checkContentValid(next::onResult);
                break;
            case "PATH_SMART_MANAGER_NORMAL_BOOST":
                next.onResult(boost.isValid());
                break;
            case "PATH_SMART_MANAGER_CPU_COOLER":
                next.onResult(cpu.shouldShowCpuContent());
                break;
            // Any path other than the three named ones, battery included, goes to the battery
            // check.
            default:
                battery.checkConditionsAndScan(next::onResult);
                break;
        }
    }

    private RecommendRule createRule(String path) {
        Context context = HSApplication.getContext();
        switch (path) {
            case "PATH_SMART_MANAGER_JUNK_CLEAN": {
                // Uses the junk size from the check that just answered yes; the same text goes
                // into the message and is passed on separately.
                String size = new FileSizeFormatter(junkFound.totalJunkSize).formatted;
                return new RecommendRule(R.drawable.done_page_card_icon_junk, context.getString(R.string.done_page_card_junk_title),
                        context.getString(R.string.junk_found2, size), size, context.getString(R.string.done_page_card_junk_action), "EXTRA_VALUE_JUNK");
            }
            case "PATH_SMART_MANAGER_NORMAL_BOOST": {
                // The ratio is multiplied by 100 and truncated, so a ratio of 0.734 gives "73%".
                String percent = (int) (NormalBoostManager.getInstance().getMemoryUsageRatio() * 100) + "%";
                return new RecommendRule(R.drawable.done_page_card_icon_boost, context.getString(R.string.done_page_card_boost_title),
                        context.getString(R.string.memory_boost_inner_fun_desc, percent), percent, context.getString(R.string.done_page_card_boost_action), "EXTRA_VALUE_MEMORY");
            }
            case "PATH_SMART_MANAGER_CPU_COOLER": {
                // The temperature is truncated to whole degrees before the unit is added, so 45.8
                // gives 45 followed by the unit string.
                String temperature = (int) CpuMonitor.getInstance().getCpuTemperature() + context.getString(R.string.celsius_unit);
                return new RecommendRule(R.drawable.done_page_card_icon_cpu, context.getString(R.string.done_page_card_cpu_title),
                        context.getString(R.string.smart_manager_reminder_cpu, temperature), temperature, context.getString(R.string.done_page_card_cpu_action), "EXTRA_VALUE_CPU");
            }
            default: {
                // The app count comes from a copy of the battery scan results, the ones the
                // battery check just produced.
                int apps = BatteryExternalContentScanHelper.getInstance().getScanResultsCopy().size();
                return new RecommendRule(R.drawable.done_page_card_icon_battery, context.getString(R.string.done_page_card_battery_title),
                        context.getString(R.string.external_battery_over_consumed_text, apps), String.valueOf(apps), context.getString(R.string.done_page_card_battery_action), "EXTRA_VALUE_BATTERY_SAVE");
            }
        }
    }

    @Override
    public void show() {
        // Launches with the rule from the last check that reported true.
        SmartManagerExternalActivity.launch(HSApplication.getContext(), rule);
    }
}
