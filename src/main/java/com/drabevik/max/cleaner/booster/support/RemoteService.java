package com.drabevik.max.cleaner.booster.support;

import android.os.IInterface;
import android.os.RemoteException;

/** A bound service that hands out the device's id token. */
public interface RemoteService extends IInterface {
    String getToken() throws RemoteException;
}
