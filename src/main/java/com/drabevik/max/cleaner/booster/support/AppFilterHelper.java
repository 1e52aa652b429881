package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppFilter;

import java.util.Collections;

/**
 * The apps a size scan lists: the user's apps but this one.
 */
public class AppFilterHelper {
    public static HSAppFilter getAppFilter() {
        return new HSAppFilter().ignore(Collections.singleton(HSApplication.getContext().getPackageName()));
    }
}
