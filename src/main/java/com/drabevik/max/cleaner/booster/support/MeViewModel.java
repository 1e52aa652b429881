/*
 * Gathers the Me page's figures once per loadData call and publishes each one through its own
 * MutableLiveData; the getters hand out those same objects typed as LiveData for observers.
 * loadData uses postValue, so it may run on a background thread, and observers receive the values
 * later on the main thread.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ihs.app.framework.HSApplication;

/**
 * The Me page's figures: the apps the user installed, the battery's level and temperature, the
 * CPU's temperature (the battery's where the CPU's can't be read), the junk cleaned in all and the
 * days since the app was installed (the first day counts as 1).
 */
public class MeViewModel extends ViewModel {
    public final MutableLiveData<Integer> installedAppCount = new MutableLiveData<>();
    public final MutableLiveData<Integer> batteryLevel = new MutableLiveData<>();
    public final MutableLiveData<Integer> batteryTemperature = new MutableLiveData<>();
    public final MutableLiveData<Integer> cpuTemperature = new MutableLiveData<>();
    public final MutableLiveData<Long> junkSize = new MutableLiveData<>();
    public final MutableLiveData<Integer> installedDays = new MutableLiveData<>();

    public LiveData<Integer> getInstalledAppCount() {
        return installedAppCount;
    }

    public LiveData<Integer> getBatteryLevel() {
        return batteryLevel;
    }

    public LiveData<Integer> getBatteryTemperature() {
        return batteryTemperature;
    }

    public LiveData<Integer> getCpuTemperature() {
        return cpuTemperature;
    }

    public LiveData<Long> getJunkSize() {
        return junkSize;
    }

    public LiveData<Integer> getInstalledDays() {
        return installedDays;
    }

    public void loadData() {
        int userApps = 0;
        for (ApplicationInfo app : HSApplication.getContext().getPackageManager().getInstalledApplications(0)) {
            // Counts only apps without FLAG_SYSTEM; updated system apps keep that flag, so they
            // are left out of the count.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                userApps++;
            }
        }
        installedAppCount.postValue(userApps);

        batteryLevel.postValue(MoreToolsViewModel.getBatteryLevel());
        // Passing a null receiver only reads the last sticky battery broadcast and registers
        // nothing; when there is no broadcast, the temperature falls back to 0.
        Intent battery = HSApplication.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division drops the
        // fraction, so 315 becomes 31.
        int batteryTemp = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        batteryTemperature.postValue(batteryTemp);
        float cpuTemp = CpuTemperatureProvider.getInstance().getCpuTemperature();
        // A negative reading marks the CPU temperature as unreadable; any other reading is
        // rounded, so 47.6 becomes 48.
        cpuTemperature.postValue(cpuTemp < 0 ? batteryTemp : Math.round(cpuTemp));

        junkSize.postValue(CleanStats.getTotalCleanedSize());
        long installTime = InstallTracker.getInstallTime();
        installedDays.postValue((int) TimeUtils.daysBetween(installTime, System.currentTimeMillis()) + 1);
    }
}
