/*
 * Fills request parameters with the device and install ids and the register time taken from stored
 * preferences. When the ids that the register time goes with are missing, the stored time is
 * cleared and 0 is sent in its place.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTimeParams extends BaseParams {
    public final PreferenceHolder preferenceHolder;

    public RegisterTimeParams(PreferenceHolder preferenceHolder, ParamUtils paramUtils) {
        super(true, false, false);
        this.preferenceHolder = preferenceHolder;
    }

    @Override 
    public boolean fillParams(JSONObject params) throws JSONException {
        // A missing id is read as null and passed to ParamUtils.put as it is.
        SharedPreferences sharedPreferences = this.preferenceHolder.preferences;
        String bdDid = sharedPreferences.getString("bd_did", null);
        ParamUtils.put(params, "bd_did", bdDid);
        String installId = sharedPreferences.getString("install_id", null);
        String ssid = sharedPreferences.getString("ssid", null);
        ParamUtils.put(params, "install_id", installId);
        ParamUtils.put(params, "ssid", ssid);
        long registerTime = 0;
        long savedRegisterTime = sharedPreferences.getLong("register_time", 0L);
        // the stored register time is only reported while the ids it belongs to are present
        if ((!ParamUtils.isNotEmpty(installId) || (!ParamUtils.isNotEmpty(null) && !ParamUtils.isNotEmpty(bdDid))) && savedRegisterTime != 0) {
            // The cleared value is written back with apply, so a later call reads 0 and takes the
            // else branch.
            SharedPreferences.Editor sharedPref = sharedPreferences.edit();
            sharedPref.putLong("register_time", 0L);
            sharedPref.apply();
        } else {
            registerTime = savedRegisterTime;
        }
        // The value sent is 0 when the stored time was just cleared or was never saved.
        params.put("register_time", registerTime);
        return true;
    }
}
