package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the provider of the ad placement lists behind an app placement; with none registered every
 * list is empty.
 */
public class ServiceRegistry {
    public static ListProvider provider;

    public static void register(ListProvider listProvider) {
        provider = listProvider;
    }

    public static List<String> getItems(String type, int limit) {
        ListProvider current = provider;
        return current != null ? current.getItems(type, limit) : new ArrayList<String>();
    }
}
