package com.drabevik.max.cleaner.booster.support;

import android.os.IInterface;

/**
 * The pending result of a request started through RemoteNetwork, as a binder the caller holds.
 */
public interface RemoteFuture extends IInterface {
}
