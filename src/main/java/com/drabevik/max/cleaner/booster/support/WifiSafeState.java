/*
 * Picks the home page's look for each network state through four subclasses: disconnected, needs
 * location, safe and unsafe. Each returns drawable and string ids; the base getSpeedSubtitle shows
 * the measured speed from WifiSafeManager only when hasScanResult is true, and a not-checked text
 * otherwise. SafeState asks WifiSafeManager whether the last scan belongs to the current network
 * and switches every text between its checked and unchecked form. UnsafeState always claims a
 * result, and DisconnectedState replaces the speed line with its own text.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.bridazo.test.R;

/**
 * What the Wi-Fi check's home page shows for the network's state: its background, icon, texts and
 * the action button's label. Only a connected network with location permission has scan results.
 */
public abstract class WifiSafeState {

    @DrawableRes
    public abstract int getBackground();

    @DrawableRes
    public abstract int getIconRes();

    public abstract String getTitle(Context context);

    public abstract String getSubtitle(Context context);

    public abstract String getButtonText(Context context);

    public abstract String getSafeSubtitle(Context context);

    /**
     * Default for states that can't have been scanned, so NeedLocationState shows the not-checked
     * speed text.
     */
    public boolean hasScanResult() {
        return false;
    }

    /**
     * Formats WifiSafeManager's speed, in bytes per second, with SizeFormatter when a result
     * exists, as after a finished scan of this network; otherwise it shows the not-checked text.
     */
    public String getSpeedSubtitle(Context context) {
        if (hasScanResult()) {
            return SizeFormatter.formatSpeed(WifiSafeManager.getInstance().getSpeed()).getFormattedText();
        }
        return context.getString(R.string.wifisafe_not_checked);
    }

    public static class DisconnectedState extends WifiSafeState {
        @Override
        public int getBackground() {
            // Gray, unlike the blue background of the location and safe states.
            return R.drawable.wifisafe_bg_gray_gradient;
        }

        @Override
        public int getIconRes() {
            return R.drawable.wifisafe_ic_status_disconnected;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.wifisafe_state_disconnect_title);
        }

        @Override
        public String getSubtitle(Context context) {
            return context.getString(R.string.wifisafe_state_disconnect_subtitle);
        }

        @Override
        public String getButtonText(Context context) {
            return context.getString(R.string.wifi_status_disconnect_button);
        }

        @Override
        public String getSafeSubtitle(Context context) {
            return context.getString(R.string.wifisafe_disconnect);
        }

        /**
         * Shows the disconnect text instead of the base's not-checked text.
         */
        @Override
        public String getSpeedSubtitle(Context context) {
            return context.getString(R.string.wifisafe_disconnect);
        }
    }

    public static class NeedLocationState extends WifiSafeState {
        @Override
        public int getBackground() {
            return R.drawable.wifisafe_bg_blue_gradient;
        }

        @Override
        public int getIconRes() {
            return R.drawable.wifisafe_ic_status_location;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.wifisafe_state_location_title);
        }

        @Override
        public String getSubtitle(Context context) {
            return context.getString(R.string.wifisafe_state_location_subtitle);
        }

        @Override
        public String getButtonText(Context context) {
            return context.getString(R.string.wifisafe_scan);
        }

        @Override
        public String getSafeSubtitle(Context context) {
            // Without location permission the SSID can't be read, so nothing is shown as checked.
            return context.getString(R.string.wifisafe_not_checked);
        }
    }

    public static class SafeState extends WifiSafeState {
        @Override
        public int getBackground() {
            return R.drawable.wifisafe_bg_blue_gradient;
        }

        @Override
        public int getIconRes() {
            // Safe here only means no finished scan of this network found a risk; without such a
            // scan every getter falls back to the unchecked icon or text.
            return hasScanResult() ? R.drawable.wifisafe_ic_status_safe : R.drawable.wifisafe_ic_status_unchecked;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(hasScanResult() ? R.string.wifi_status_connect_safe_title : R.string.wifisafe_state_unchecked_title);
        }

        @Override
        public String getSubtitle(Context context) {
            return context.getString(hasScanResult() ? R.string.wifi_status_connect_safe_subtitle : R.string.wifisafe_state_unchecked_subtitle);
        }

        @Override
        public String getButtonText(Context context) {
            return context.getString(hasScanResult() ? R.string.wifisafe_scan_again : R.string.wifisafe_scan);
        }

        @Override
        public String getSafeSubtitle(Context context) {
            return context.getString(hasScanResult() ? R.string.wifisafe_no_risk : R.string.wifisafe_not_checked);
        }

        /**
         * Delegates to WifiSafeManager, which compares the last scan's SSID with the current one,
         * so switching networks turns this state back to unchecked.
         */
        @Override
        public boolean hasScanResult() {
            return WifiSafeManager.getInstance().hasScanResult();
        }
    }

    /**
     * Only a finished scan finds a network unsafe, so this state always has a scan result.
     */
    public static class UnsafeState extends WifiSafeState {
        @Override
        public int getBackground() {
            // Red marks the only state with a found risk.
            return R.drawable.wifisafe_bg_red_gradient;
        }

        @Override
        public int getIconRes() {
            return R.drawable.wifisafe_ic_status_unsafe;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.wifisafe_result_title_unsafe);
        }

        @Override
        public String getSubtitle(Context context) {
            return context.getString(R.string.wifi_status_connect_unsafe_subtitle);
        }

        @Override
        public String getButtonText(Context context) {
            return context.getString(R.string.wifisafe_scan_again);
        }

        @Override
        public String getSafeSubtitle(Context context) {
            // An open network outranks weak encryption: a network flagged with both shows only the
            // open-network risk.
            return context.getString(WifiSafeManager.getInstance().openNetwork ? R.string.wifisafe_risk_open : R.string.wifisafe_risk_weak);
        }

        /**
         * Fixed at true, so the inherited speed subtitle always reads the stored speed.
         */
        @Override
        public boolean hasScanResult() {
            return true;
        }
    }
}
