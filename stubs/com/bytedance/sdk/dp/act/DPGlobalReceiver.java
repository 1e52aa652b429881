// Stand-in for the content SDK's network-change receiver (the SDK can't be had): a plain
// BroadcastReceiver, registered with the app context while it has listeners, that tells each
// listener the old and new network type when connectivity changes.
package com.bytedance.sdk.dp.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.drabevik.max.cleaner.booster.support.AppContextHolder;
import com.drabevik.max.cleaner.booster.support.NetworkUtils;
import com.drabevik.max.cleaner.booster.support.WifiStateListener;

import java.util.ArrayList;
import java.util.List;

public class DPGlobalReceiver extends BroadcastReceiver {
    public static final List<WifiStateListener> listeners = new ArrayList<>();
    public static DPGlobalReceiver registered;
    public static int networkType = -1;

    /** Adds a listener. */
    public static void o0(WifiStateListener listener) {
        Context context = AppContextHolder.getAppContext();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (registered == null && context != null) {
            networkType = NetworkUtils.getNetworkType(context);
            registered = new DPGlobalReceiver();
            context.registerReceiver(registered, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** Removes a listener. */
    public static void oo(WifiStateListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered != null) {
            AppContextHolder.getAppContext().unregisterReceiver(registered);
            registered = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int oldType = networkType;
        networkType = NetworkUtils.getNetworkType(context);
        if (oldType != networkType) {
            for (WifiStateListener listener : new ArrayList<>(listeners)) {
                listener.onNetworkChanged(oldType, networkType);
            }
        }
    }
}
