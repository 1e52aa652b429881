/*
 * Loads ROM information from app assets once and caches it: the base "permission/rom_info_data"
 * map, plus the "rom_items" of a ROM-specific config file when RomTypeResolver returns a non-empty
 * path. Each call wraps the cached map in a new RomInfo.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RomInfoProvider {
    public static Map<String, ?> romInfo;

    public static RomInfo getRomInfo() {
        if (romInfo == null) {
            Map<String, ?> romInfoData = AssetConfigReader.readMap(HSApplication.o0().getAssets(), "permission/rom_info_data");
            Map<String, Object> mergedRomInfoData = new HashMap<String, Object>(romInfoData);
            String customRomConfigPath = RomTypeResolver.getRomConfigPath();
            if (!TextUtils.isEmpty(customRomConfigPath)) {
                // Both maps must hold a "rom_items" list; the custom file's items are appended
                // after the base items.
                Map<String, ?> customRomInfoData = AssetConfigReader.readMap(
                        HSApplication.o0().getAssets(), customRomConfigPath);
                ((List<Object>)mergedRomInfoData.get("rom_items")).addAll((List<Object>)customRomInfoData.get("rom_items"));
            }
            romInfo = mergedRomInfoData;
        }
        return new RomInfo(romInfo);
    }
}
