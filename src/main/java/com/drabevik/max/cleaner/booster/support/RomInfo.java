package com.drabevik.max.cleaner.booster.support;

import android.os.Build;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The ROM rules of rom_info_data: each item of rom_items names a ROM, the brands that ship it and
 * the ROM's permission traits. The device's ROM is the first item whose brands hold Build.BRAND
 * (case ignored); with none, it is plain "Android" without traits.
 */
public class RomInfo {
    public final Map<String, ?> romInfo;

    public RomInfo(Map<String, ?> romInfo) {
        this.romInfo = romInfo;
    }

    public Map<String, ?> getCurrentRom() {
        List items = MapUtils.getList(romInfo, "rom_items");
        if (items != null) {
            for (Object item : items) {
                List brands = MapUtils.getList((Map<String, ?>) item, "brands");
                for (Object brand : brands == null ? Collections.emptyList() : brands) {
                    if (String.valueOf(brand).equalsIgnoreCase(Build.BRAND)) {
                        return (Map<String, ?>) item;
                    }
                }
            }
        }
        return Collections.emptyMap();
    }

    public String getRomName() {
        Object rom = getCurrentRom().get("rom");
        return rom == null ? "Android" : rom.toString();
    }

    /**
     * True when the device's ROM item sets the trait to true.
     */
    public boolean hasTrait(String trait) {
        return Boolean.TRUE.equals(getCurrentRom().get(trait));
    }
}
