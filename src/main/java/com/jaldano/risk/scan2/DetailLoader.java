/*
 * Fetches one risk's description by POSTing its name to the cloud's /detail endpoint and parsing
 * the reply into a RiskDetail.
 */
package com.jaldano.risk.scan2;

import android.content.Context;

import com.jaldano.risk.config.ScanConfig;
import com.jaldano.risk.exception.RiskException;
import com.jaldano.risk.model.RiskDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a risk's description from the cloud.
 */
public final class DetailLoader {
    private DetailLoader() {
    }

    public static RiskDetail load(ScanConfig config, String name, Context context) throws RiskException {
        try {
            // retryDelay 0, so a failed fetch is thrown with no pause.
            RiskDetail detail = RiskDetail.fromJson(CloudScanRequest.request(config, "/detail",
                    new JSONObject().put("name", name), 0));
            // The requested name replaces any "name" in the reply, so the detail is keyed by what
            // was asked for.
            detail.setPackageName(name);
            return detail;
        } catch (JSONException e) {
            throw new RiskException(e.getMessage(), e);
        }
    }
}
