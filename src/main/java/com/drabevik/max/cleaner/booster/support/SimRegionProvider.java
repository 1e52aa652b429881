/*
 * Adds the SIM's country code, as reported by TelephonyManager, to a JSON parameter object under
 * the key "sim_region".
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SimRegionProvider extends ParamProvider {
    public final Context context;

    public SimRegionProvider(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean fillParams(JSONObject json) throws JSONException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso may return an empty string when no SIM is present; the method still
        // returns true.
        ParamUtils.put(json, "sim_region", tm.getSimCountryIso());
        return true;
    }
}
