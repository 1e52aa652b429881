/*
 * Builds a read-only view of a ScanItem through of, copying the app's label, package, path and
 * risk result and parsing its extra info into an Evidence. The private fields are set only in of,
 * so every populated instance comes from that factory.
 */
package com.jaldano.risk;

import android.text.TextUtils;

import com.jaldano.risk.model.ScanItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One scanned app as the engine reports it: an empty risk name means it is clean.
 */
public class AVLRiskAppInfo {
    private String appName;
    private String packageName;
    private String path;
    private String riskName;
    /**
     * Null when the item carried no parsable extra info.
     */
    private Evidence riskEvidence;

    /**
     * The item's evidence is read from its extra info, a JSON object of source, url and info.
     */
    public static AVLRiskAppInfo of(ScanItem item) {
        AVLRiskAppInfo info = new AVLRiskAppInfo();
        info.appName = item.appInfo.getLabel();
        info.packageName = item.appInfo.getPackageName();
        info.path = item.appInfo.path;
        info.riskName = item.riskResult;
        // Empty or null extra info leaves riskEvidence null, as does text that isn't a JSON
        // object; e.g. {"source":"x"} gives an Evidence whose url and info are null, since null is
        // the fallback passed to optString.
        if (!TextUtils.isEmpty(item.extraInfo)) {
            try {
                JSONObject json = new JSONObject(item.extraInfo);
                info.riskEvidence = new Evidence(json.optString("source", null), json.optString("url", null),
                        json.optString("info", null));
            } catch (JSONException ignored) {
                // no evidence
            }
        }
        return info;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public String getRiskName() {
        return riskName;
    }

    public Evidence getRiskEvidence() {
        return riskEvidence;
    }

    /**
     * Where the cloud's verdict comes from.
     */
    public static class Evidence {
        /**
         * Each of these may be null when its key was absent from the extra info.
         */
        private final String sourceName;
        private final String evidenceUrl;
        private final String extraInfo;

        public Evidence(String sourceName, String evidenceUrl, String extraInfo) {
            this.sourceName = sourceName;
            this.evidenceUrl = evidenceUrl;
            this.extraInfo = extraInfo;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getEvidenceUrl() {
            return evidenceUrl;
        }

        public String getExtraInfo() {
            return extraInfo;
        }
    }
}
