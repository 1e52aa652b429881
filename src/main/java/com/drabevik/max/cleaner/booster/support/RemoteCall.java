package com.drabevik.max.cleaner.booster.support;

import android.os.IInterface;

/**
 * A request started through RemoteNetwork with a listener, as a binder the caller holds.
 */
public interface RemoteCall extends IInterface {
}
