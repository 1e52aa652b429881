package com.jaldano.risk.callback;

import android.content.Context;
import android.text.TextUtils;

import com.jaldano.risk.util.SpUtils;

/**
 * Stores a fetched OAID, with its write time, where RiskManager.readOaid reads it.
 */
public class OaidCallback {
    public void onOaid(Context context, String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        SpUtils spUtils = SpUtils.getInstance(context, "avl_risk_ids");
        spUtils.putString2("avl_risk_oaid", oaid);
        spUtils.putLong2("avl_risk_oaid_write_time", System.currentTimeMillis());
    }
}
