package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * The user-present placement's rules from the remote config: the order of its contents, its shows
 * a day (3 by default) and the hours between two shows (1 by default).
 */
public class UserPresentConfig {

    public static List<String> getContentOrder() {
        List<String> order = new ArrayList<>();
        for (Object name : RemoteConfig.getList("Application", "ContentRecommendRule", "PlacementsA", "UserPresent", "Priority")) {
            order.add(String.valueOf(name));
        }
        return order;
    }

    public static int getShowLimit() {
        return RemoteConfig.getInt(3, "Application", "ContentRecommendRule", "PlacementsA", "UserPresent", "DisplayCountLimitPerDay");
    }

    /** In milliseconds. */
    public static long getShowInterval() {
        return (long) (RemoteConfig.getFloat(1f, "Application", "ContentRecommendRule", "PlacementsA", "UserPresent", "TimeIntervalInHour") * 60 * 60 * 1000);
    }
}
