/*
 * Part of the stand-in for the device library's junk scanners (com.ihs.device.clean.junk.*), outside
 * code that can't be had: the rules they scan by, as plain data. Paths are relative to the storage
 * root; "{pkg}" stands for each installed package.
 */
package com.ihs.device.clean.junk;

public final class JunkRules {
    private JunkRules() {
    }

    /** App junk of installed apps: package ("*" for every app), path, category. */
    public static final String[][] APP_JUNK = {
            {"com.tencent.mm", "tencent/MicroMsg/xlog", "Junk"},
            {"com.tencent.mm", "tencent/MicroMsg/crash", "Junk"},
            {"com.tencent.mm", "Android/data/com.tencent.mm/MicroMsg/xlog", "Junk"},
            {"com.tencent.mm", "tencent/MicroMsg/wxafiles", "MiNi Program Logs"},
            {"com.tencent.mm", "tencent/MicroMsg/wxanewfiles", "MiNi Program Logs"},
            {"com.tencent.mm", "tencent/MicroMsg/avatar", "Icon Cache"},
            {"com.tencent.mm", "tencent/MicroMsg/sns", "Icon Cache"},
            {"com.tencent.mm", "tencent/MicroMsg/CheckResUpdate", "Else"},
            {"com.tencent.mobileqq", "tencent/MobileQQ/log", "Junk"},
            {"com.tencent.mobileqq", "tencent/MobileQQ/thumb", "Icon Cache"},
            {"*", "Android/data/{pkg}/files/log", "Log"},
            {"*", "Android/data/{pkg}/files/tmp", "Temp"},
    };

    /** Category of the folders that uninstalled apps left in Android/data and Android/obb. */
    public static final String RESIDUAL = "Residual";
    public static final String[] RESIDUAL_PARENTS = {"Android/data", "Android/obb"};

    /** Ad junk by path: root type (0 storage root, 1 Android/data), path type (0 folder, 1 file), path, name. */
    public static final Object[][] PATH_RULES = {
            {0, 0, "GDTDOWNLOAD", "GDT Ads"},
            {0, 0, "ByteDownload", "Pangle Ads"},
            {0, 0, "TTCache", "Pangle Ads Cache"},
            {0, 0, "kwai/ad", "Kwai Ads"},
            {0, 0, ".adcache", "Ad Cache"},
            {0, 1, "Download/.ad_splash.dat", "Splash Ads"},
            {1, 0, "com.ss.android.ugc.aweme/splashCache", "Splash Ads Cache"},
    };
}
