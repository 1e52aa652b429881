package com.drabevik.max.cleaner.booster.support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tools page's figures: the storage and the memory in use (percent and what is left), whether
 * a boost has just cleaned the memory, and the modules whose rows show a red dot. A module needs
 * attention while its condition holds, until it is opened; then it keeps quiet for the day.
 */
public class MoreToolsViewModel extends ViewModel {
    /** The modules that can need attention, in the tools page's order. */
    public static final List<String> REMINDING_MODULES = Arrays.asList("PowerBoost", "CpuCooler", "Battery", "WifiSafe", "AppLock");

    public final MutableLiveData<Integer> storagePercent = new MutableLiveData<>();
    public final MutableLiveData<String> storageLeftSize = new MutableLiveData<>();
    public final MutableLiveData<Integer> cachePercent = new MutableLiveData<>();
    public final MutableLiveData<String> cacheLeftSize = new MutableLiveData<>();
    public final MutableLiveData<Boolean> cacheCleaned = new MutableLiveData<>();
    public final MutableLiveData<List<String>> redPointModules = new MutableLiveData<>();

    public void loadStorageInfo() {
        storagePercent.postValue((int) Math.round(JunkCleanManager.getStorageUsageRatio() * 100));
        storageLeftSize.postValue(new FileSizeFormatter(JunkCleanManager.getFreeStorage()).sizeText);
    }

    public void loadCacheInfo() {
        ActivityManager.MemoryInfo memory = readMemory();
        cachePercent.postValue(getMemoryPercent(memory));
        cacheLeftSize.postValue(new FileSizeFormatter(memory.availMem).sizeText);
        cacheCleaned.postValue(NormalBoostProvider.isBoostedRecently());
        redPointModules.postValue(getRedPointModules());
    }

    public void onModuleClicked(String moduleName) {
        onModuleOpened(moduleName);
        redPointModules.postValue(getRedPointModules());
    }

    public static List<String> getRedPointModules() {
        List<String> modules = new ArrayList<>();
        for (String module : REMINDING_MODULES) {
            if (needsAttention(module)) {
                modules.add(module);
            }
        }
        return modules;
    }

    public static void onModuleOpened(String moduleName) {
        if (moduleName != null) {
            ToolsSettings.getInstance().addClickedModule(moduleName);
        }
    }

    /**
     * Memory 70% or more in use (boost, unless it has just run; power boost) or battery at 30% or less (battery), each unless
     * opened in the last hour; the CPU at 45 °C or more; the Wi-Fi check never opened; app lock
     * off. Any of them opened today keeps quiet.
     */
    public static boolean needsAttention(String module) {
        if (ToolsSettings.getInstance().getClickedModules().contains(module)) {
            return false;
        }
        Context context = HSApplication.getContext();
        switch (module) {
            case "Boost":
                return getMemoryPercent(readMemory()) >= 70 && !NormalBoostProvider.isBoostedRecently();
            case "PowerBoost":
                return getMemoryPercent(readMemory()) >= 70 && !PowerBoostManager.getInstance().isPowerBoostEnteredRecently();
            case "Battery":
                return getBatteryLevel() <= 30 && !PowerBoostManager.getInstance().isBatteryBoostEnteredRecently();
            case "CpuCooler":
                return CpuTemperatureProvider.getInstance().getCpuTemperature() >= 45;
            case "WifiSafe":
                return !WifiSafeUtils.isEntered(context);
            case "AppLock":
                return !AppLockProvider.isAppLockEnabled();
            default:
                return false;
        }
    }

    public static ActivityManager.MemoryInfo readMemory() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        return memory;
    }

    public static int getMemoryPercent(ActivityManager.MemoryInfo memory) {
        return memory.totalMem <= 0 ? 0 : (int) Math.round((memory.totalMem - memory.availMem) * 100.0 / memory.totalMem);
    }

    /** Percent, from the sticky battery broadcast; 100 when there is none. */
    public static int getBatteryLevel() {
        Intent battery = HSApplication.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 100;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale <= 0 ? 100 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, scale) * 100 / scale;
    }
}
