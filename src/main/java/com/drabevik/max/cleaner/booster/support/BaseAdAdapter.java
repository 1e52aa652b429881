package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import java.util.List;

/**
 * One load of one vendor for one placement. load() applies the vendor's defaults and checks that
 * its SDK is up, onLoad() asks the SDK; the first of notifyLoaded, notifyLoadFailed and the load
 * timeout (counted from markLoadStarted) ends the load, and later ones are dropped.
 */
public abstract class BaseAdAdapter {
    public interface Listener {
        void onLoaded(List<?> ads);

        void onFailed(AcbError error);
    }

    public final Context context;
    public final VendorConfig vendorConfig;
    private Listener listener;
    private boolean finished;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            notifyLoadFailed(AdErrors.fromCode(AdErrors.LOAD_TIMEOUT));
        }
    };

    public BaseAdAdapter(Context context, VendorConfig vendorConfig) {
        this.context = context;
        this.vendorConfig = vendorConfig;
    }

    public abstract void applyDefaultConfig();

    public abstract boolean isSdkInitialized();

    public abstract void onLoad();

    public void load(Listener listener) {
        this.listener = listener;
        applyDefaultConfig();
        if (!isSdkInitialized()) {
            notifyLoadFailed(AdErrors.fromCode(AdErrors.SDK_NOT_INITIALIZED));
            return;
        }
        onLoad();
    }

    public void markLoadStarted() {
        HandlerManager.getInstance().getHandler().postDelayed(timeout, vendorConfig.getLoadTimeoutMillis());
    }

    public void notifyLoaded(List<?> ads) {
        Listener target = finish();
        if (target != null) {
            target.onLoaded(ads);
        }
    }

    public void notifyLoadFailed(AcbError error) {
        Listener target = finish();
        if (target != null) {
            target.onFailed(error);
        }
    }

    /** Drops the load's answer, whenever it comes. */
    public void cancel() {
        finish();
    }

    private Listener finish() {
        if (finished) {
            return null;
        }
        finished = true;
        HandlerManager.getInstance().getHandler().removeCallbacks(timeout);
        return listener;
    }
}
