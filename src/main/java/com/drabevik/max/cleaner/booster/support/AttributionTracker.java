package com.drabevik.max.cleaner.booster.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import net.vallara.ads.adserver.model.AttributionInfo;

/**
 * Waits, once started, for the attribution service's result broadcast ("hs.app.appsflyer.result")
 * and tells the callback: its campaign and ad set ids, or a failure when the result has none. No
 * attribution service runs here, so the callback hears only of results that something sends.
 */
public class AttributionTracker {
    public static final String ACTION_RESULT = "hs.app.appsflyer.result";

    private final Context context;
    private AttributionCallback callback;

    public AttributionTracker(Context context) {
        this.context = context;
    }

    public void setCallback(AttributionCallback callback) {
        this.callback = callback;
    }

    public void start() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String campaignId = intent.getStringExtra("campaign_id");
                String adsetId = intent.getStringExtra("adset_id");
                if (callback == null) {
                    return;
                }
                if (campaignId == null || adsetId == null) {
                    callback.onFailed(new AttributionError("No attribution in the result"));
                } else {
                    callback.onSuccess(new AttributionInfo(campaignId, adsetId));
                }
            }
        };
        // The result comes from within the app, so the receiver is not exported where that is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(ACTION_RESULT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION_RESULT));
        }
    }
}
