package com.jaldano.risk;

/**
 * The library's last error (RiskManager.getLastError).
 */
public enum AVLRiskError {
    PARAM_NULL,
    INIT_APPID_ERROR,
    INIT_APPKEY_ERROR,
    NOT_INITIALIZED,
    NETWORK_CONNECT_ERROR,
    SCAN_INTERRUPT
}
