package com.jaldano.risk.model;

/**
 * Where an app came from: the package of the app that had it installed.
 */
public class AppSourceInfo {
    private final String name;

    public AppSourceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
