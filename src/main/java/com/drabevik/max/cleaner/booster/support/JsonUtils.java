/*
 * Gathers Gson and org.json helpers used to build the Autopilot payload. The readJson family loads
 * a top-level JSON object from assets, a file path or a stream, and always returns a JsonObject,
 * which is empty on any failure; parseJsonObject instead returns null. The get and elementTo pairs
 * read typed values leniently, turning null objects, missing keys and wrong types into null or an
 * empty string rather than exceptions. buildAutopilotData assembles the request body from two
 * SdkConfig sources and a ConfigProvider, using buildBaseInfo and buildActivationInfo, and appends
 * AutopilotExtras last.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

import net.vallara.autopilot.AutopilotPublisherData;

public class JsonUtils {
	/**
	 * An empty name, or any failure to open or parse, yields an empty object, never null.
	 */
	public static JsonObject readJsonFromAssets(Context context, String name) {
		JsonObject json = new JsonObject();
		if (TextUtils.isEmpty(name)) {
			return json;
		}
		InputStream is = null;
		try {
			is = context.getAssets().open(name);
			json = readJson(is);
		} catch (Exception ex) {
			DebugLog2.logDebugTagged("JsonUtils", "err:" + ex.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
		return json;
	}

	/**
	 * The cast requires a top-level object. An array, or an empty stream that parses to JsonNull,
	 * throws ClassCastException, which is logged and gives an empty object.
	 */
	public static JsonObject readJson(InputStream inputStream) {
		JsonReader jsonReader = null;
		JsonObject json = new JsonObject();
		try {
			// StandardCharsets exists only from API 19 (KITKAT), so older devices name the charset
			// by string; both paths decode UTF-8.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				jsonReader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
			} else {
				jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF8"));
			}
			json = (JsonObject) new JsonParser().parse(jsonReader);
		} catch (Exception ex) {
			DebugLog2.logDebugTagged("JsonUtils", "ERR:" + ex.getMessage());
		} finally {
			// Closing the reader also closes the InputStreamReader and the stream beneath it.
			if (jsonReader != null) {
				try {
					jsonReader.close();
				} catch (Exception ex) {
					//skip
				}
			}
		}
		return json;
	}

	/**
	 * Has the same contract as readJsonFromAssets but opens a file-system path; a missing file is
	 * logged and yields an empty object.
	 */
	@NonNull
	public static JsonObject readJsonFromFile(String fileName) {
		JsonObject json = new JsonObject();
		if (TextUtils.isEmpty(fileName)) {
			return json;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(fileName);
			json = readJson(is);
		} catch (Exception ex) {
			DebugLog2.logDebugTagged("JsonUtils", "err:" + ex.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					//skip
				}
			}
		}
		return json;
	}

	/**
	 * Matching is case-insensitive and covers the whole string: "Unknown" or "NONE" become "",
	 * while "unknown device" is returned unchanged. A null value also becomes "".
	 */
	public static String normalizeValue(String value) {
		// 将 null / others / unknown / none 标记视为空值
		return (TextUtils.isEmpty(value) || value.toLowerCase().matches("null|others|unknown|none")) ? "" : value;
	}

	/**
	 * A null element gives the literal text "null"; any other element passes its compact JSON
	 * through formatJson.
	 */
	public static String toFormattedString(JsonElement elm) {
		if (elm == null) {
			return "null";
		} else {
			return formatJson(elm.toString());
		}
	}

	/**
	 * Pretty-printing runs only when Logger2.isDebug is set; otherwise the input is returned
	 * untouched. Text that fails to parse is also returned as is.
	 */
	public static String formatJson(String rawStr) {
		if (!Logger2.isDebug) {
			return rawStr;
		}
		try {
			rawStr = new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(rawStr));
		} catch (Exception e) {
		}
		return rawStr;
	}

	/**
	 * True for null or for an object with no members.
	 */
	public static boolean isEmptyJson(JsonObject json) {
		return null == json || json.size() <= 0;
	}

	/**
	 * Unlike the read methods, malformed text or a non-object value such as "[1]" yields null, not
	 * an empty object.
	 */
	@Nullable
	public static JsonObject parseJsonObject(String request) {
		JsonObject json = null;
		try {
			json = new JsonParser().parse(request).getAsJsonObject();
		} catch (Exception ex) {
			DebugLog2.logDebugTagged("JsonUtils", "ERR:" + ex.getMessage());
		}
		return json;
	}

	/**
	 * Skips null and empty values, so the key is absent rather than holding "" or JSON null.
	 */
	public static void addStringIfNotEmpty(JsonObject data, String name, String value) {
		if (!TextUtils.isEmpty(value)) {
			data.addProperty(name, value);
		}
	}

	/**
	 * Copies device and app fields from chConfig. The upgrade flag is written only when true, and
	 * app_event only when it has members, so a reader must treat a missing key as false or none.
	 */
	@NonNull
	public static JsonObject buildBaseInfo(SdkConfig chConfig, boolean isNewInitialUser) {
		JsonObject audience = new JsonObject();
		audience.addProperty("new_initial_user", isNewInitialUser);
		audience.addProperty("bundle_id", chConfig.getBundleId());
		audience.addProperty("os_version", chConfig.getOsVersion());
		audience.addProperty("app_version", chConfig.getAppVersion());
		audience.addProperty("region", chConfig.getRegion());
		audience.addProperty("time_zone", chConfig.getTimezone());
		audience.addProperty("platform", chConfig.getPlatform());
		audience.addProperty("device_type", chConfig.getDeviceType());
		audience.addProperty("device_brand", chConfig.getDeviceBrand());
		audience.addProperty("device_model", chConfig.getDeviceModel());
		audience.addProperty("__language", chConfig.getLanguage());

		Boolean test = chConfig.isUpgradeFromAppVersionWithoutAutopilot();
		if (test != null && test) {
			audience.addProperty("is_upgrade_from_app_version_without_autopilot", true);
		}

		JsonObject appExtra = chConfig.getEventCount();
		if (appExtra != null && appExtra.size() > 0) {
			audience.add("app_event", appExtra);
		}
		return audience;
	}

	/**
	 * customAudience must be non-null because its size is read without a check; autopilotConfig,
	 * chConfig and uaConfig are also dereferenced unchecked.
	 */
	public static JsonObject buildAutopilotData(Context context, @NonNull ConfigProvider autopilotConfig,
	                                            SdkConfig chConfig, SdkConfig uaConfig, JsonObject customAudience, boolean isNewInitialUser) {
		JsonObject data = new JsonObject();

		data.addProperty("autopilot_code", uaConfig.getAutopilotId());
		data.addProperty("sdk_version", uaConfig.getSdkVersion());

		// Base fields come from uaConfig, while the new-user flag is resolved through chConfig
		// from the caller's value.
		JsonObject audience = buildBaseInfo(uaConfig, chConfig.isNewInitialUser(isNewInitialUser));

		Boolean isSampleUser = autopilotConfig.getBooleanConfig();
		if (isSampleUser != null) {
			audience.addProperty("is_sample_user", isSampleUser);
		}

		Double sampleRandom = autopilotConfig.getDoubleConfig();
		if (sampleRandom != null) {
			audience.addProperty("sample_random", sampleRandom);
		}

		// An empty custom audience is left out entirely rather than sent as {}.
		if (customAudience.size() > 0) {
			data.add("custom_audience", customAudience);
			DebugLog2.logDebugTagged("Autopilot-CustomAudience", customAudience.toString());
		}

		data.addProperty("local_timestamp", System.currentTimeMillis());
		data.addProperty("local_ServerTime_Offset", AutopilotPrefs.getServerTimeOffset(context));

		// 1: authorized, 2: not authorized, anything else: unknown
		Boolean isAuth = null;
		// Only status 1 adds the identifiers. Status 2 writes isAuthorized as false without ids,
		// and any other status omits both the flag and the ids.
		switch (chConfig.getGdprConsentStatus()) {
			case 1:
				isAuth = true;
				break;
			case 2:
				isAuth = false;
				break;
		}
		if (isAuth != null) {
			data.addProperty("isAuthorized", isAuth);
		}
		if (isAuth != null  && isAuth) {
			data.addProperty("device_id", uaConfig.getDeviceId());
			addStringIfNotEmpty(data, "customer_user_id", chConfig.getCustomerUserId());
			addStringIfNotEmpty(data, "advertising_id", uaConfig.getAdvertisingId());
		}

		// With attribution enabled, "complete" records whether publisher data exists. The
		// publisher fields go into audience, not data, and empty fields are skipped.
		if (AutopilotExtras.isAttributionEnabled()) {
			JsonObject jsonAttr = new JsonObject();
			jsonAttr.addProperty("sdk", true);
			AutopilotPublisherData pd = uaConfig.getPublisherData();
			jsonAttr.addProperty("complete", pd != null);
			data.add("attribution", jsonAttr);

			if (pd != null) {
				addStringIfNotEmpty(audience, "download_channel", pd.getPublisherId());
				addStringIfNotEmpty(audience, "media_source", pd.getPublisherName());
				addStringIfNotEmpty(audience, "af_siteid", pd.getAdPlacement());
				addStringIfNotEmpty(audience, "agency", pd.getAdType());
				addStringIfNotEmpty(audience, "af_message", pd.getExtraData());
			}
		}

		data.add("audience", audience);
		// audience_extended is always present, possibly as an empty object.
		data.add("audience_extended", buildActivationInfo(uaConfig));
		// Called last, once every other key is in data.
		AutopilotExtras.appendExtras(context, data);
		return data;
	}

	/**
	 * Returns an empty object unless the activation-day support flag is exactly true; only then is
	 * the day total added.
	 */
	public static JsonObject buildActivationInfo(SdkConfig chConfig) {
		JsonObject jsAExt = new JsonObject();
		Boolean optInStatus = chConfig.isSupportAppActivationDay();
		if (null != optInStatus && optInStatus) {
			jsAExt.addProperty("total_app_activation_day", chConfig.getTotalAppActivationDay());
		}
		return jsAExt;
	}

	/**
	 * A null array gives "". The index must lie within the array's size, because arr.get runs
	 * before any catch.
	 */
	@NonNull
	public static String getStringAt(@Nullable JsonArray arr, int index) {
		if (arr == null) {
			return "";
		}
		return elementToString(arr.get(index));
	}

	/**
	 * getAsString throws for objects, for JsonNull and for arrays not holding exactly one element,
	 * and each case maps to "", so callers never receive null. A one-element array ["x"] yields
	 * "x".
	 */
	@NonNull
	public static String elementToString(@Nullable JsonElement elm) {
		if (elm == null) {
			return "";
		}
		try {
			return elm.getAsString();
		} catch (ClassCastException | IllegalStateException | UnsupportedOperationException | IndexOutOfBoundsException e) {
			return "";
		}
	}

	@NonNull
	public static String getString(@Nullable JsonObject obj, @NonNull String name) {
		if (obj == null) {
			return "";
		}
		JsonElement elm = obj.get(name);
		return elementToString(elm);
	}

	/**
	 * Returns null for a missing element or one that cannot act as a boolean, such as an object. A
	 * string primitive is parsed, so "true" gives true and any other string gives false, not null.
	 */
	@Nullable
	public static Boolean elementToBoolean(@Nullable JsonElement elm) {
		if (elm == null) {
			return null;
		}
		try {
			return elm.getAsBoolean();
		} catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
			return null;
		}
	}

	@Nullable
	public static Boolean getBoolean(@Nullable JsonObject obj, @NonNull String name) {
		if (obj == null) {
			return null;
		}
		JsonElement elm = obj.get(name);
		return elementToBoolean(elm);
	}

	/**
	 * A numeric string converts as well: "12" gives 12, while "abc" throws NumberFormatException
	 * and gives null.
	 */
	@Nullable
	public static Long elementToLong(@Nullable JsonElement elm) {
		if (elm == null) {
			return null;
		}
		try {
			return elm.getAsLong();
		} catch (ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
			return null;
		}
	}

	@Nullable
	public static Long getLong(@Nullable JsonObject obj, @NonNull String name) {
		if (obj == null) {
			return null;
		}
		JsonElement elm = obj.get(name);
		return elementToLong(elm);
	}

	/**
	 * Follows the same lenient rules as elementToLong, producing a double.
	 */
	@Nullable
	public static Double elementToDouble(@Nullable JsonElement elm) {
		if (elm == null) {
			return null;
		}
		try {
			return elm.getAsDouble();
		} catch (ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
			return null;
		}
	}

	@Nullable
	public static Double getDouble(@Nullable JsonObject obj, @NonNull String name) {
		if (obj == null) {
			return null;
		}
		JsonElement elm = obj.get(name);
		return elementToDouble(elm);
	}

	/**
	 * Follows the same conversion rules as elementToLong, producing an int.
	 */
	@Nullable
	public static Integer elementToInt(@Nullable JsonElement elm) {
		if (elm == null) {
			return null;
		}
		try {
			return elm.getAsInt();
		} catch (ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
			return null;
		}
	}

	@Nullable
	public static Integer getInt(@Nullable JsonObject obj, @NonNull String name) {
		if (obj == null) {
			return null;
		}
		JsonElement elm = obj.get(name);
		return elementToInt(elm);
	}

	/**
	 * Returns null for missing, primitive or array elements, so callers can chain getJsonObject
	 * without type checks.
	 */
	@Nullable
	public static JsonObject elementToJsonObject(@Nullable JsonElement elm) {
		if (elm == null) {
			return null;
		}
		try {
			return elm.getAsJsonObject();
		} catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
			return null;
		}
	}

	@Nullable
	public static JsonObject getJsonObject(@Nullable JsonObject obj, @NonNull String name) {
		if (obj == null) {
			return null;
		}
		JsonElement elm = obj.get(name);
		return elementToJsonObject(elm);
	}

	/**
	 * A value that is not an array makes the cast inside getAsJsonArray throw ClassCastException,
	 * which gives null; a missing key also gives null.
	 */
	@Nullable
	public static JsonArray getJsonArray(@Nullable JsonObject obj, @NonNull String name) {
		if (obj == null) {
			return null;
		}
		try {
			return obj.getAsJsonArray(name);
		} catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
			return null;
		}
	}

	/**
	 * A null list gives null, not an empty array, and null items become JSON null entries.
	 */
	@Nullable
	public static JsonArray toJsonArray(@Nullable List<String> arr) {
		if (arr == null) {
			return null;
		}
		JsonArray jsonArray = new JsonArray();
		for (String item:arr) {
			jsonArray.add(item);
		}
		return jsonArray;
	}

	/** The boolean under name in an org.json object, or fallback when there is none. */
	public static boolean optBoolean(@Nullable JSONObject obj, @NonNull String name, boolean fallback) {
		return obj != null ? obj.optBoolean(name, fallback) : fallback;
	}

	/** The string under name in an org.json object, or fallback when there is none. */
	public static String optString(@Nullable JSONObject obj, @NonNull String name, String fallback) {
		// A key holding JSON null also returns the fallback; any other value is returned as text
		// by optString.
		return obj != null && obj.has(name) && !obj.isNull(name) ? obj.optString(name) : fallback;
	}

	/**
	 * Returns null when obj is null, when the key is missing or when its value is not an object.
	 */
	@Nullable
	public static JSONObject optJSONObject(@Nullable JSONObject obj, @NonNull String name) {
		return obj != null ? obj.optJSONObject(name) : null;
	}
}
