/*
 * Keeps scan results as JSON strings in one private SharedPreferences file. query and update read
 * and write per-item entries, and queryDetail and saveDetail do the same for per-package details
 * kept under the "detail|" prefix. prune and limit trim the whole file. Every stored object
 * carries a "stored" write time that drives expiry and eviction; item entries also carry the
 * file's modification time and a priority. cache() writes an item and then hands this cache to
 * ScanScheduler. The methods that touch entries lock on the instance.
 */
package com.jaldano.risk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaldano.risk.config.RiskConfig;
import com.jaldano.risk.model.RiskDetail;
import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.scan.ScanScheduler;
import com.jaldano.risk.util.RiskLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps each scanned app's details and cloud result, and the risk details, in the "avl_risk_cache"
 * preferences. An entry is keyed by its type, whether it is an archive, and its package name (an
 * archive: its path); it is dropped when the file changed since it was stored. A result is fresh
 * for the config's cache expiry.
 */
public class RiskCache {
    /**
     * Detail keys begin with this prefix, so they never collide with item keys, which begin with a
     * numeric type.
     */
    private static final String DETAIL_PREFIX = "detail|";
    private final SharedPreferences prefs;
    private final RiskConfig config;

    public RiskCache(Context context, RiskConfig config) {
        this.prefs = context.getSharedPreferences("avl_risk_cache", Context.MODE_PRIVATE);
        this.config = config;
    }

    /**
     * With no config, caching counts as off: update then writes nothing, though query still reads.
     */
    public boolean isEnabled() {
        return config != null && config.isCacheEnabled();
    }

    /**
     * Example: type 2, not an archive, package "a.b" gives "2|false|a.b". A missing name gives
     * null, so such an item is never stored or found.
     */
    private static String keyOf(ScanItem item, int type, boolean archive) {
        String name = archive ? item.appInfo.path : item.appInfo.getPackageName();
        return TextUtils.isEmpty(name) ? null : type + "|" + archive + "|" + name;
    }

    /**
     * File.lastModified gives 0 for a file that does not exist, so an empty path and a vanished
     * file both yield 0.
     */
    private static long modifiedOf(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).lastModified();
    }

    /**
     * A copy of the stored item, with fromCache set when its result is still fresh; null when there
     * is none or its file has changed.
     */
    public synchronized ScanItem query(ScanItem item, int type, boolean archive) {
        String key = keyOf(item, type, archive);
        String stored = key == null ? null : prefs.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            String path = json.optString("path", null);
            // && binds tighter than ||, so the entry is stale in two cases. The first is when the
            // caller has a path that differs from the stored one. The second is when the stored
            // file's time no longer matches. Example: stored modified 1000, the file now reports
            // 2000, so the result is null. A caller with no path skips only the path check.
            if (!TextUtils.isEmpty(item.appInfo.path) && !item.appInfo.path.equals(path)
                    || json.optLong("modified") != modifiedOf(path)) {
                return null;
            }
            // A new item is filled, so the caller's item is never changed by a lookup.
            ScanItem cached = new ScanItem();
            ScanItem.ItemInfo info = cached.appInfo;
            info.path = path;
            info.setPackageName(json.optString("pkg", null));
            info.setLabel(json.optString("label", null));
            info.versionName = json.optString("version", null);
            info.installerName = json.optString("installer", null);
            info.signatureHash = json.optString("sig", null);
            info.installed = json.optBoolean("installed");
            info.system = json.optBoolean("system");
            cached.fileHash = json.optString("hash", null);
            cached.archiveMeta = json.optString("meta", null);
            cached.archiveDigest = json.optString("digest", null);
            cached.lastUpdateTime = json.optLong("updated");
            cached.riskResult = json.optString("risk", null);
            cached.extraInfo = json.optString("extra", null);
            cached.resultCode = json.optInt("code");
            cached.scanTime = json.optLong("time");
            // Example: with the default one-day expiry, a result scanned 10 hours ago is fresh. A
            // scanTime of 0 means the item has no result and is never fresh.
            cached.fromCache = cached.scanTime > 0 && System.currentTimeMillis() - cached.scanTime < config.getCacheExpiry();
            return cached;
        } catch (JSONException e) {
            RiskLog.e("cache " + e.getMessage());
            return null;
        }
    }

    /**
     * Stores the item's details (and its result, if it has one).
     */
    public synchronized void update(ScanItem item, int type, boolean archive, int priority) {
        String key = keyOf(item, type, archive);
        if (key == null || !isEnabled()) {
            return;
        }
        ScanItem.ItemInfo info = item.appInfo;
        try {
            // modified is taken from the file as it is now and stored as the write time. priority
            // matters only to prune.
            JSONObject json = new JSONObject().put("path", info.path).put("modified", modifiedOf(info.path))
                    .put("pkg", info.getPackageName()).put("label", info.getLabel()).put("version", info.versionName)
                    .put("installer", info.installerName).put("sig", info.signatureHash)
                    .put("installed", info.installed).put("system", info.system).put("hash", item.fileHash)
                    .put("meta", item.archiveMeta).put("digest", item.archiveDigest).put("updated", item.lastUpdateTime)
                    .put("risk", item.riskResult).put("extra", item.extraInfo).put("code", item.resultCode)
                    .put("time", item.scanTime).put("priority", priority).put("stored", System.currentTimeMillis());
            // apply changes the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putString(key, json.toString()).apply();
        } catch (JSONException e) {
            RiskLog.e("cache " + e.getMessage());
        }
    }

    /**
     * Stores a scanned item and schedules the cache's pruning.
     */
    public void cache(ScanItem item, int type, boolean archive, int priority) {
        update(item, type, archive, priority);
        // Every cached item schedules the pruning again, once per call.
        ScanScheduler.schedule(this);
    }

    public synchronized RiskDetail queryDetail(String name, boolean checkExpiry) {
        String stored = prefs.getString(DETAIL_PREFIX + name, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            // A detail saved without "stored" reads as time 0 and so counts as expired. With
            // checkExpiry false, any age is returned.
            if (checkExpiry && System.currentTimeMillis() - json.optLong("stored") >= config.getCacheExpiry()) {
                return null;
            }
            return RiskDetail.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void saveDetail(RiskDetail detail) {
        try {
            // The package name is the key suffix, so a later save for the same package replaces
            // the earlier one.
            prefs.edit().putString(DETAIL_PREFIX + detail.getPackageName(),
                    detail.toJson().put("stored", System.currentTimeMillis()).toString()).apply();
        } catch (JSONException e) {
            RiskLog.e("cache " + e.getMessage());
        }
    }

    private JSONObject parse(Object value) {
        try {
            // Any preference value is parsed from its text. Values that are not JSON objects give
            // null.
            return new JSONObject(String.valueOf(value));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Drops the expired entries (and details) whose priority is at most maxPriority.
     */
    public synchronized void prune(int maxPriority) {
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            JSONObject json = parse(entry.getValue());
            // Entries that are not JSON are always removed. Others go only when both their
            // priority is low enough and their age has reached the expiry. Details have no
            // priority, read as 0, so they are pruned whenever maxPriority is at least 0.
            if (json == null || json.optInt("priority") <= maxPriority && now - json.optLong("stored") >= config.getCacheExpiry()) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    /**
     * Keeps at most the config's cache limit of entries of that type, dropping the oldest.
     */
    public synchronized void limit(int type) {
        List<String[]> entries = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            JSONObject json = parse(entry.getValue());
            // Only keys that start with the type and "|" count, for example "2|" for type 2.
            // Detail keys never match.
            if (entry.getKey().startsWith(type + "|") && json != null) {
                // Zero-padding to 20 digits makes text order match number order for non-negative
                // times: 999 becomes ...0999, which sorts before ...1000.
                entries.add(new String[]{String.format("%020d", json.optLong("stored")), entry.getKey()});
            }
        }
        // Example: 2005 entries against the default limit of 2000 gives an excess of 5, so the 5
        // oldest are removed.
        int excess = entries.size() - config.getCacheLimit();
        if (excess <= 0) {
            return;
        }
        // The sort is ascending by write time, so the oldest entries come first.
        Collections.sort(entries, (a, b) -> a[0].compareTo(b[0]));
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < excess; i++) {
            editor.remove(entries.get(i)[1]);
        }
        editor.apply();
    }
}
