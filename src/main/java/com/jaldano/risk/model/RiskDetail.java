/*
 * A risk description from the cloud together with the package or risk name it belongs to,
 * convertible to and from JSON.
 */
package com.jaldano.risk.model;

import com.jaldano.risk.AVLRiskAppDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A risk's description as the cloud gives it, kept in the cache under its package (or risk) name.
 */
public class RiskDetail extends AVLRiskAppDetail {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public JSONObject toJson() throws JSONException {
        // The keys match the ones fromJson reads ("case" holds caseText), so a detail survives a
        // round trip. org.json drops a key whose value is null, so an unset field is simply
        // absent.
        return new JSONObject().put("name", packageName).put("description", description).put("type", type)
                .put("case", caseText).put("means", means);
    }

    public static RiskDetail fromJson(JSONObject json) {
        RiskDetail detail = new RiskDetail();
        // The null fallback keeps a missing key as null rather than the empty string.
        detail.packageName = json.optString("name", null);
        detail.description = json.optString("description", null);
        detail.type = json.optString("type", null);
        detail.caseText = json.optString("case", null);
        detail.means = json.optString("means", null);
        return detail;
    }
}
