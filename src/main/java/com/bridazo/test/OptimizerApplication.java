package com.bridazo.test;

import com.drabevik.max.cleaner.booster.support.AutopilotManager2;
import com.ihs.app.framework.HSApplication;

/** The app's Application: the framework's base, reachable from anywhere through getInstance(). */
public class OptimizerApplication extends HSApplication {
    private static OptimizerApplication instance;

    public static OptimizerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        AutopilotManager2.getInstance().init(this);
    }
}
