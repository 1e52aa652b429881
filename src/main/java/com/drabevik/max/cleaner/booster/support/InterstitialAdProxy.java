package com.drabevik.max.cleaner.booster.support;

import android.os.RemoteException;

/**
 * An interstitial held by the interstitial service that serves its placement. Calls may fail with
 * RemoteException when the service is gone. notifyPendingShow asks the service to show it.
 */
public interface InterstitialAdProxy {
    void release() throws RemoteException;

    boolean isExpired() throws RemoteException;

    String getVendor() throws RemoteException;

    void setAdEventListener(AcbInterstitialAd.AdEventListener listener) throws RemoteException;

    void notifyPendingShow() throws RemoteException;
}
