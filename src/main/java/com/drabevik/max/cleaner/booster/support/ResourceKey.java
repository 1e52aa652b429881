package com.drabevik.max.cleaner.booster.support;

import android.net.Uri;

/**
 * The key an entry is found under: the URI its path parses to.
 */
public final class ResourceKey {
    public final Uri uri;

    public ResourceKey(Uri uri) {
        this.uri = uri;
    }

    public static ResourceKey parse(String path) {
        return new ResourceKey(Uri.parse(path));
    }
}
