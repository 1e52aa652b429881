/*
 * Reads the device's memory through ActivityManager. read fills a fresh MemoryInfo on each call,
 * so getTotalMemory and getAvailableMemory each make their own query, and two calls may reflect
 * different moments.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.ActivityManager;
import android.content.Context;

import com.ihs.app.framework.HSApplication;

/**
 * The device's memory as ActivityManager reports it, in bytes.
 */
public class MemoryInfo {
    public static ActivityManager.MemoryInfo read() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        return read().totalMem;
    }

    public static long getAvailableMemory() {
        return read().availMem;
    }
}
