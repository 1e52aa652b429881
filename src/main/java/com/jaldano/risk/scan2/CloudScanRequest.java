/*
 * Talks to the cloud server. request adds the config's identity fields to a JSON body, POSTs it to
 * serverUrl plus an endpoint and parses the reply. scanItems packs the items into one batch, sends
 * it to /scan and writes each result back onto the item at the same position. Network, HTTP and
 * JSON errors are wrapped in RiskException after a retryDelay pause.
 */
package com.jaldano.risk.scan2;

import android.content.Context;
import android.text.TextUtils;

import com.jaldano.risk.config.ScanConfig;
import com.jaldano.risk.exception.RiskException;
import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.network.HttpUtils;
import com.jaldano.risk.util.IOUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The cloud scan call: posts the items' package details as JSON to the config's server and reads
 * back each package's risk name. With no server set, every call fails.
 */
public final class CloudScanRequest {
    private CloudScanRequest() {
    }

    /**
     * Posts body, with the caller's identity added, to the server's endpoint and returns the JSON
     * reply. A failure waits retryDelay ms before it is thrown, to space the caller's retries.
     */
    public static JSONObject request(ScanConfig config, String endpoint, JSONObject body, int retryDelay) throws RiskException {
        // Checked before anything is built, so a missing server fails at once without the retry
        // pause.
        if (TextUtils.isEmpty(config.serverUrl)) {
            throw new RiskException("cloud server not set");
        }
        HttpURLConnection conn = null;
        try {
            // These puts write into the caller's body object; a null config value removes its key,
            // so unset fields are left out of the request.
            body.put("appKey", config.appKey).put("auth", config.authKey).put("device", config.deviceId)
                    .put("lang", config.language).put("sdk", config.sdkVersion).put("app", config.appVersion);
            Map<String, String> extra = config.extraParams == null ? Collections.emptyMap() : config.extraParams;
            // The extra parameters travel as one nested object under "extra", empty when none are
            // set.
            body.put("extra", new JSONObject(extra));
            // connectTimeout also serves as the read timeout.
            conn = HttpUtils.openConnection(new URL(config.serverUrl + endpoint), config.connectTimeout,
                    config.connectTimeout, Collections.singletonMap("Content-Type", "application/json"), "POST");
            // Needed before getOutputStream, or the connection refuses to send a body.
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-200 status is raised as an IOException so it shares the catch below, with its
            // pause and wrapping.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("cloud reply " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                // The whole reply is read as UTF-8 text and must be one JSON object; anything else
                // ends in the JSONException branch.
                return new JSONObject(IOUtils.readString(in));
            }
        } catch (IOException | JSONException e) {
            try {
                // A retryDelay of 0 returns at once, which is how DetailLoader fails without a
                // pause.
                Thread.sleep(retryDelay);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag that sleep cleared, so the caller can still see the
                // interruption; the pause is cut short.
                Thread.currentThread().interrupt();
            }
            // The RiskException carries the cause's message and keeps the cause itself.
            throw new RiskException(e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static ScanItem scanItem(Context context, ScanConfig config, ScanItem item, int retryDelay) throws RiskException {
        // The single item is scanned as a one-element batch and the same object comes back, now
        // updated.
        return scanItems(context, config, Collections.singletonList(item), retryDelay).get(0);
    }

    /**
     * Returns the items, each with its risk name (empty when clean) and scan time set.
     */
    public static List<ScanItem> scanItems(Context context, ScanConfig config, List<ScanItem> items, int retryDelay) throws RiskException {
        // One entry per item, in list order; the reply's results are matched back by that order.
        JSONArray array = new JSONArray();
        try {
            for (ScanItem item : items) {
                ScanItem.ItemInfo info = item.appInfo;
                array.put(new JSONObject().put("pkg", info.getPackageName()).put("path", info.path)
                        .put("hash", item.fileHash).put("sig", info.signatureHash).put("installer", info.installerName)
                        .put("version", info.versionName).put("meta", item.archiveMeta).put("digest", item.archiveDigest));
            }
            // A reply without a "results" array throws JSONException, reported as a bad cloud
            // reply.
            JSONArray results = request(config, "/scan", new JSONObject().put("items", array), retryDelay)
                    .getJSONArray("results");
            // The copy holds the same ScanItem objects, so the caller's items are updated in place
            // as well.
            List<ScanItem> scanned = new ArrayList<>(items);
            // Bounded by both sizes: with 3 items and 2 results the third item keeps its old
            // result, and surplus results are ignored.
            for (int i = 0; i < results.length() && i < scanned.size(); i++) {
                JSONObject result = results.getJSONObject(i);
                ScanItem item = scanned.get(i);
                // A result without "risk" gives the empty string, which marks the item clean.
                item.riskResult = result.optString("risk", "");
                item.extraInfo = result.optString("extra", null);
                // Code 0 marks a fresh cloud result, and fromCache is cleared to match.
                item.resultCode = 0;
                item.fromCache = false;
                item.scanTime = System.currentTimeMillis();
            }
            return scanned;
        } catch (JSONException e) {
            throw new RiskException("bad cloud reply " + e.getMessage(), e);
        }
    }
}
