package com.drabevik.max.cleaner.booster.support;

/**
 * The device's ROM and its permission traits, as the ROM rules of the assets
 * (permission/rom_info_data, read by RomInfoProvider) give them.
 */
public class RomUtils {

    /**
     * The ROM name reported with events: MIUI, EMUI, ColorOS, FuntouchOS or Android.
     */
    public static String getRom() {
        return RomInfoProvider.getRomInfo().getRomName();
    }

    public static String getRomName() {
        return getRom();
    }

    public static boolean isMiui() {
        return "MIUI".equals(getRom());
    }

    public static boolean isXiaomi() {
        return isMiui();
    }

    public static boolean isEmui() {
        return "EMUI".equals(getRom());
    }

    public static boolean isOppo() {
        return "ColorOS".equals(getRom());
    }

    public static boolean isVivo() {
        return "FuntouchOS".equals(getRom());
    }

    /**
     * ROMs whose settings pages cover overlay windows, so hints go through a hint activity instead.
     */
    public static boolean isSpecialRom() {
        return RomInfoProvider.getRomInfo().hasTrait("hint_activity");
    }

    /**
     * ROMs whose float window page lists apps by name, so the tip is titled with the app name.
     */
    public static boolean usesAppNameFloatWindowTip() {
        return RomInfoProvider.getRomInfo().hasTrait("app_name_float_window_tip");
    }

    public static boolean needsFloatWindowPermissionGuide() {
        return RomInfoProvider.getRomInfo().hasTrait("float_window_guide");
    }

    /**
     * ROMs that gate overlay windows behind their own app op.
     */
    public static boolean requiresOverlayOp() {
        return RomInfoProvider.getRomInfo().hasTrait("overlay_op");
    }

    /**
     * ROMs that gate starting activities from the background behind their own app op.
     */
    public static boolean requiresBackgroundStartOp() {
        return RomInfoProvider.getRomInfo().hasTrait("background_start_op");
    }
}
