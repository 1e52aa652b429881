/*
 * Holds a root type, a path type and an HSPathFileCache together as public, mutable fields set by
 * the constructor.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

public class JunkCacheRule {
    public int rootType;
    public int pathType;
    public HSPathFileCache pathFileCache;

    public JunkCacheRule(int rootType, int pathType, HSPathFileCache pathFileCache) {
        this.rootType = rootType;
        this.pathType = pathType;
        this.pathFileCache = pathFileCache;
    }
}
