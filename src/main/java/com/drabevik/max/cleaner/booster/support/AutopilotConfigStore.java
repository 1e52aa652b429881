/*
 * Serves remote settings (fetch intervals, a session end delay, a language flag and four endpoint
 * URLs) from the preferences returned by AutopilotPrefs.getPrefs, through getters whose inherited
 * names do not say which key they read. Each getter falls back to a fixed default while its key is
 * absent. onConfigUpdate writes every one of these keys from a TopicConfig2's settings, and a null
 * field removes its key so the getter's default comes back.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import net.vallara.autopilot.annotation.Model;

@Model
public final class AutopilotConfigStore  extends RecommendItem implements AutopilotConfig2 {

  /**
   * Returns the one-time get interval; 3600 when never stored or removed.
   */
  @Override
  public int getId() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getInt("prefs_key_one_time_get_interval", 3600);
  }

  /**
   * Returns the remote config download URL; the default host + "/autopilot/v4/get" equals what
   * onConfigUpdate stores outside the debug environment.
   */
  @Override
  @NonNull
  public String getTitle() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getString("prefs_key_remote_config_download_url", AutopilotExtras.getHost() + "/autopilot/v4/get");
  }

  @Override
  @NonNull
  public String getSubtitle() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getString("prefs_key_remote_config_upload_url", AutopilotExtras.getHost() + "/autopilot/v4/submit");
  }

  /**
   * Returns the rtot popup get interval, not a resource id; default 3600.
   */
  @Override
  public int getIconResId() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getInt("prefs_key_rtot_popup_get_interval", 3600);
  }

  /**
   * Reads the key spelled prefs_key_objects_uplord_url, the same spelling onConfigUpdate writes.
   */
  @Override
  @NonNull
  public String getActionText() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getString("prefs_key_objects_uplord_url", AutopilotExtras.getHost() + "/autopilot/v4/submit");
  }

  /**
   * Returns the custom audience changed get interval; default 300.
   */
  @Override
  public int getDisplayCount() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getInt("prefs_key_custom_audience_changed_get_interval", 300);
  }

  @Override
  @NonNull
  public String getPackageName() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getString("prefs_key_objects_download_url", AutopilotExtras.getHost() + "/autopilot/v4/get");
  }

  /**
   * Returns the session end delay; default 10.
   */
  @Override
  public int getClickCount() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getInt("prefs_key_session_end_delay", 10);
  }

  /**
   * False until onConfigUpdate stores true.
   */
  @Override
  public boolean isEnabled() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getBoolean("prefs_key_is_support_languages", false);
  }

  /**
   * Builds the base that onConfigUpdate suffixes with "get" or "submit". In the debug environment
   * the given url is used, or the host when url is null or empty, followed by "/api/v3/test/";
   * otherwise url is ignored and defaultBaseUrl + "/autopilot/v4/" is returned. Example: debug
   * with url "" gives host + "/api/v3/test/", so the stored download URL ends in
   * "/api/v3/test/get".
   */
  @NonNull
  public final String buildUrl(String url, String defaultBaseUrl) {
    boolean autoEnv = AutopilotEnv.isDebugEnv(context);
    if (autoEnv) {
      if (TextUtils.isEmpty(url)) {
        url = AutopilotExtras.getHost();
      }
      return url + "/api/v3/test/";
    } else {
      return defaultBaseUrl + "/autopilot/v4/";
    }
  }

  /**
   * Returns the objects get interval; default 3600.
   */
  @Override
  public int getPriority() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getInt("prefs_key_objects_get_interval", 3600);
  }

  /**
   * Returns the connectivity status changed get interval; default 300.
   */
  @Override
  public int getTimeInterval() {
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    return prefs.getInt("prefs_key_connectivity_status_changed_get_interval", 300);
  }

  /**
   * topicConfig itself must not be null; null settings leave every key untouched.
   */
  @Override
  public void onConfigUpdate(TopicConfig2 topicConfig) {
    ConfigData apConfig = topicConfig.getSettings();
    if (apConfig == null) {
      return;
    }
    SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    // Every field follows one rule: null removes the key so its getter falls back to its default,
    // a value is unboxed and stored.
    if (apConfig.getCustomAudienceChangedGetInterval() == null) {
      editor.remove("prefs_key_custom_audience_changed_get_interval");
    } else {
      int getInterval = apConfig.getCustomAudienceChangedGetInterval().intValue();
      editor.putInt("prefs_key_custom_audience_changed_get_interval", getInterval);
    }
    if (apConfig.getConnectivityStatusChangedGetInterval() == null) {
      editor.remove("prefs_key_connectivity_status_changed_get_interval");
    } else {
      int connectivityInterval = apConfig.getConnectivityStatusChangedGetInterval().intValue();
      editor.putInt("prefs_key_connectivity_status_changed_get_interval", connectivityInterval);
    }
    if (apConfig.getSessionEndDelay() == null) {
      editor.remove("prefs_key_session_end_delay");
    } else {
      int sessionEndDelay = apConfig.getSessionEndDelay().intValue();
      editor.putInt("prefs_key_session_end_delay", sessionEndDelay);
    }
    if (apConfig.isSupportLanguages() == null) {
      editor.remove("prefs_key_is_support_languages");
    } else {
      boolean supportLanguages = apConfig.isSupportLanguages().booleanValue();
      editor.putBoolean("prefs_key_is_support_languages", supportLanguages);
    }
    if (apConfig.getRtotPopupGetInterval() == null) {
      editor.remove("prefs_key_rtot_popup_get_interval");
    } else {
      int popupInterval = apConfig.getRtotPopupGetInterval().intValue();
      editor.putInt("prefs_key_rtot_popup_get_interval", popupInterval);
    }
    if (apConfig.getOneTimeGetInterval() == null) {
      editor.remove("prefs_key_one_time_get_interval");
    } else {
      int oneTimeInterval = apConfig.getOneTimeGetInterval().intValue();
      editor.putInt("prefs_key_one_time_get_interval", oneTimeInterval);
    }
    if (apConfig.getRemoteConfigDownloadUrl() == null) {
      editor.remove("prefs_key_remote_config_download_url");
    } else {
      // Outside the debug environment the base is the host plus "/autopilot/v4/", so the stored
      // URL matches the getter's default.
      String downloadBaseUrl = buildUrl(apConfig.getRemoteConfigDownloadUrl(), AutopilotExtras.getHost());
      String downloadUrl = downloadBaseUrl + "get";
      editor.putString("prefs_key_remote_config_download_url", downloadUrl);
    }
    if (apConfig.getRemoteConfigUploadUrl() == null) {
      editor.remove("prefs_key_remote_config_upload_url");
    } else {
      String baseUrl = buildUrl(apConfig.getRemoteConfigUploadUrl(), AutopilotExtras.getHost());
      String url = baseUrl + "submit";
      editor.putString("prefs_key_remote_config_upload_url", url);
    }
    if (apConfig.getObjectsGetInterval() == null) {
      editor.remove("prefs_key_objects_get_interval");
    } else {
      int interval = apConfig.getObjectsGetInterval().intValue();
      editor.putInt("prefs_key_objects_get_interval", interval);
    }
    if (apConfig.getObjectsDownloadUrl() == null) {
      editor.remove("prefs_key_objects_download_url");
    } else {
      String baseUrl = buildUrl(apConfig.getObjectsDownloadUrl(), AutopilotExtras.getHost());
      String downUrl = baseUrl + "get";
      editor.putString("prefs_key_objects_download_url", downUrl);
    }
    if (apConfig.getObjectsUploadUrl() == null) {
      editor.remove("prefs_key_objects_uplord_url");
    } else {
      String baseUrl = buildUrl(apConfig.getObjectsUploadUrl(), AutopilotExtras.getHost());
      String upUrl = baseUrl + "submit";
      editor.putString("prefs_key_objects_uplord_url", upUrl);
    }
    // apply commits all removals and writes of this update together in memory and persists them in
    // the background.
    editor.apply();
  }
}
