package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.R;
import com.ihs.app.framework.HSApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's configuration: the JSON tree of assets/config.json, read first, then replaced by the
 * config server's answer once the app's start has fetched it. Values are looked up by
 * their path of keys, e.g. ("Application", "Modules", "Junk", "ExpireTime"); a missing path or a
 * value of another kind gives the caller's default.
 */
public class RemoteConfig {
    public static final String CONFIG_FILE = "config.json";

    private static Map<String, Object> root;

    public static synchronized Map<String, Object> getRoot() {
        if (root == null) {
            root = load(HSApplication.getContext());
        }
        return root;
    }

    private static Map<String, Object> load(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            return read(in);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            return new HashMap<>();
        }
    }

    private static Map<String, Object> read(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return toMap(new JSONObject(out.toString("UTF-8")));
    }

    /** Fetches the config from the config server on a background thread (see update). */
    public static void fetch(final Context context) {
        ThreadPoolManager.executeIo(new Runnable() {
            @Override
            public void run() {
                update(context);
            }
        });
    }

    /**
     * Asks the config server at the setting config_server_url for the config. An answer that parses
     * replaces the tree and is told to the app with hs.commons.config.CONFIG_CHANGED; a failed or
     * unparsable fetch keeps the tree and tells nothing.
     */
    static void update(Context context) {
        try (InputStream in = new URL(context.getString(R.string.config_server_url)).openStream()) {
            Map<String, Object> fetched = read(in);
            synchronized (RemoteConfig.class) {
                root = fetched;
            }
            context.sendBroadcast(new Intent("hs.commons.config.CONFIG_CHANGED").setPackage(context.getPackageName()));
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** The value at the path, or null when a key on the way is missing. */
    public static Object getValue(String... path) {
        Object value = getRoot();
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        Object value = getValue(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    private static Number getNumber(String... path) {
        Object value = getValue(path);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static int getInt(int defaultValue, String... path) {
        Number value = getNumber(path);
        return value == null ? defaultValue : value.intValue();
    }

    /** An int with no default of its own: 0 when the path is missing. */
    public static int getInt(String... path) {
        return getInt(0, path);
    }

    public static int getInteger(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static long getLong(long defaultValue, String... path) {
        Number value = getNumber(path);
        return value == null ? defaultValue : value.longValue();
    }

    public static float getFloat(float defaultValue, String... path) {
        Number value = getNumber(path);
        return value == null ? defaultValue : value.floatValue();
    }

    public static String getConfigString(String defaultValue, String... path) {
        Object value = getValue(path);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** The string at the path, or "" when there is none. */
    public static String getString(String... path) {
        return getConfigString("", path);
    }

    /** The list at the path, empty when there is none. */
    public static List getList(String... path) {
        Object value = getValue(path);
        return value instanceof List ? (List) value : Collections.emptyList();
    }

    /** The map at the path, empty when there is none. */
    public static Map getMap(String... path) {
        Object value = getValue(path);
        return value instanceof Map ? (Map) value : Collections.emptyMap();
    }

    /** The map at the path with each number as an Integer; entries of other kinds are left out. */
    public static Map<String, Integer> getIntMap(String... path) {
        Map<String, Integer> result = new HashMap<>();
        for (Object entry : getMap(path).entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            if (e.getValue() instanceof Number) {
                result.put((String) e.getKey(), ((Number) e.getValue()).intValue());
            }
        }
        return result;
    }
}
