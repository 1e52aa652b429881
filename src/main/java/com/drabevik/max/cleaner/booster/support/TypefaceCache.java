/*
 * Caches Typeface objects loaded from app assets in a static map keyed by file name, so each font
 * is created once and then reused.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.graphics.Typeface;

import com.ihs.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    public static Map<String, Typeface> typefaceCache = new HashMap();

    public static Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = typefaceCache.get(fontName);
        if (typeface == null) {
            // A failure from createFromAsset propagates to the caller here, and nothing is cached.
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            typefaceCache.put(fontName, typeface);
        }
        return typeface;
    }

    public static Typeface getTypefaceFromAssets(String fontName) {
        Typeface typeface = typefaceCache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(HSApplication.o0().getAssets(), fontName);
                typefaceCache.put(fontName, typeface);
            } catch (Exception e) {
                // When the flag tested here is true, a failed load is rethrown as a
                // RuntimeException. Otherwise null is returned and nothing is cached, so the next
                // call tries again.
                if (HSApplication.oo) {
                    throw new RuntimeException("Error, fontName = " + fontName + ", exception = " + e);
                }
            }
        }
        return typeface;
    }
}
