/*
 * Passes ToolItem the tool's id string, the number 10, its icon and text resources, and
 * CleanPageLauncher's cooler launcher.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

/**
 * The home page's CpuCooler tool.
 */
public class SecondToolItem extends ToolItem {
    public SecondToolItem() {
        super("CpuCooler", 10, new ItemData(R.drawable.ic_more_func_cpu_cooler, R.string.more_func_cpu_cooler_name,
                R.string.more_func_cpu_cooler_des, R.string.tool_button_cool, R.string.more_func_cpu_cooler_alert), CleanPageLauncher::startCpuCooler);
    }
}
