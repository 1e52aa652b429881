/*
 * Supplies a device id from IdHelper synchronously, with support also decided by IdHelper. The
 * connection callback and shutdown do nothing.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.text.TextUtils;

public final class SystemInfoProvider implements RemoteListener {
    public Context context;

    public SystemInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public final void setConnectionCallback(ConnectionCallback callback) {

    }

    @Override
    public final boolean isSync() {
        return true;
    }

    @Override
    public final String getId() {
        String str = IdHelper.getId(this.context);
        // A null or empty id comes back as an empty string, so callers never get null.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    @Override
    public final boolean isSupported() {
        return IdHelper.isSupported();
    }

    @Override
    public final void shutdown() {

    }
}
