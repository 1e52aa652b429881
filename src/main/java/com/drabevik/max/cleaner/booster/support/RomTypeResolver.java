package com.drabevik.max.cleaner.booster.support;

/**
 * Where an app adds its own ROM items to the built-in rom_info_data: an asset path, or null for
 * none.
 */
public class RomTypeResolver {
    public static String romConfigPath;

    public static String getRomConfigPath() {
        return romConfigPath;
    }
}
